/*
 * Publishes a notification event to a message stream through Spring Cloud Stream's StreamBridge.
 * The target id and module name are packed into a string map, which travels with the title,
 * message, sender and receivers.
 */
package coreservice.global.service.serviceimpl;

import coreservice.global.dto.NotificationEvent;
import coreservice.global.model.ModuleType;
import coreservice.global.service.NotificationService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cloud.stream.function.StreamBridge;
import org.springframework.stereotype.Service;

@Service
public class NotificationServiceImpl implements NotificationService {
    @Autowired
    private StreamBridge streamBridge;
    @Override
    public void sendNotificationEvent(String title, String message, Long targetId, ModuleType moduleType, Long userId, List<Long> receivers) {
        Map<String, String> data = new HashMap<>();
        // String.valueOf on a null targetId stores the text "null" rather than failing.
        data.put("targetId", String.valueOf(targetId));
        data.put("module", moduleType.name());
        // The topic is fixed to "default" for every event.
        NotificationEvent notificationEvent = NotificationEvent.builder()
                .title(title)
                .message(message)
                .topic("default")
                .senderId(userId)
                .receivers(receivers)
                .data(data)
                .build();
        // Nothing is published when the receiver list is empty, and a null list throws
        // NullPointerException here; otherwise the event goes to the "notify-out-0" output
        // binding.
        if(receivers.size()>0)
            streamBridge.send("notify-out-0", notificationEvent);
    }
}
