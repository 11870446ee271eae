/*
 * Parses and formats dates and times with fixed patterns, and defines two field-level Bean
 * Validation constraints built on the same parsers. FutureDateTime accepts only a string in the
 * date-time pattern that lies after the current moment. Time accepts null or any string in the
 * time pattern. The annotation messages use the same pattern constants, so the format they report
 * matches what is parsed.
 */
package coreservice.util;

import jakarta.validation.Constraint;
import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;
import jakarta.validation.Payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public class DateTimeHelper {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String TIME_PATTERN = "HH:mm";

    /**
     * DateTimeFormatter instances are immutable and thread-safe, so these shared static ones serve
     * every caller.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern(DATE_TIME_PATTERN);
    private static final DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern(TIME_PATTERN);
    private static final DateTimeFormatter FILE_NAME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    public static LocalDateTime stringToLocalDateTime(String dateTime) {
        // Throws DateTimeParseException on bad input; a value with a one-digit hour fails, because
        // HH takes exactly two digits.
        return LocalDateTime.parse(dateTime, DATE_TIME_FORMATTER);
    }

    public static LocalTime stringToLocalTime(String time) {
        return LocalTime.parse(time, TIME_FORMATTER);
    }

    public static String getCurrentDateForFileName() {
        // Uses the system default zone; the result is fourteen digits with no separators, so names
        // built from it sort in time order.
        return LocalDateTime.now().format(FILE_NAME_FORMATTER);
    }

    // a missing, unparsable or past date and time is invalid
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @Constraint(validatedBy = FutureDateTimeValidator.class)
    public @interface FutureDateTime {
        String message() default "date and time must be in the future, as " + DATE_TIME_PATTERN;

        Class<?>[] groups() default {};

        Class<? extends Payload>[] payload() default {};
    }

    // an absent time is valid, an unparsable one is not
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    @Constraint(validatedBy = TimeValidator.class)
    public @interface Time {
        String message() default "time must be given as " + TIME_PATTERN;

        Class<?>[] groups() default {};

        Class<? extends Payload>[] payload() default {};
    }

    public static class FutureDateTimeValidator implements ConstraintValidator<FutureDateTime, String> {
        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // Unlike TimeValidator, null fails here, so a field with this constraint is in effect
            // required.
            if (value == null) return false;
            try {
                // Compares against the server's local clock with no zone, and isAfter is strict,
                // so a value equal to now is rejected.
                return stringToLocalDateTime(value).isAfter(LocalDateTime.now());
            } catch (DateTimeParseException e) {
                return false;
            }
        }
    }

    public static class TimeValidator implements ConstraintValidator<Time, String> {
        @Override
        public boolean isValid(String value, ConstraintValidatorContext context) {
            // Returning true lets the time be omitted; a required time needs @NotNull as well.
            if (value == null) return true;
            try {
                // The parsed value is discarded; only whether parsing throws matters, so 25:00 and
                // 9:30 are both rejected.
                stringToLocalTime(value);
                return true;
            } catch (DateTimeParseException e) {
                return false;
            }
        }
    }
}
