/*
 * Immutable notification payload built with a builder: title, message, topic, sender id, receiver
 * ids and extra string key-value data.
 */
package coreservice.global.dto;

import java.util.List;
import java.util.Map;

import lombok.Builder;

@Builder
public record NotificationEvent(String title, String message,
                                String topic, Long senderId,
                                List<Long> receivers, Map<String, String> data) {

}
