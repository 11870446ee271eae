/*
 * Holds a required title and an optional description for a team task, and copies both into a new
 * Task, whose isDone starts false.
 */
package coreservice.team.dto;

import coreservice.team.model.Task;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TeamTaskRequest {
    @NotBlank(message = "title is required")
    private String title;

    private String description;

    public Task toTeamTask() {
        Task task = new Task();
        task.setTitle(this.getTitle());
        task.setDescription(this.getDescription());
        return task;
    }
}
