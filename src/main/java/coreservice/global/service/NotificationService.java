package coreservice.global.service;

import coreservice.global.model.ModuleType;

import java.util.List;

/**
 * Publishes notification events. The implementation sends nothing when the receiver list is empty.
 */
public interface NotificationService {
    /**
     * Used to send the notification
     * @param title - title of the notification
     * @param message - message of the notification
     * @param targetId - target of the notification
     * @param moduleType - module from where the notification originated
     * @param userId - sender identifier
     * @param receivers - list of the receivers of the notification
     */
    void sendNotificationEvent(String title, String message, Long targetId, ModuleType moduleType, Long userId, List<Long> receivers);
}
