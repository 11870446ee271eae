/*
 * Mutable holder for one media item's id, name, base name and extension, built through an
 * all-arguments constructor.
 */
package coreservice.global.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@AllArgsConstructor
public class MediaProjectionDto {

    private Long id;
    private String name;
    private String baseName;
    private String extension;
}
