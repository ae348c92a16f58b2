package net.grandcentrix.ola.room;

import java.util.Date;

public abstract class ConnectionsDatabase extends androidx.room.j_2 {
    public abstract ConnectionDao connectionDao();

    public static final class Converters {
        public final Date toDate(Long value) {
            if (value == null) {
                return null;
            }
            return new Date(value.longValue());
        }

        public final Long toTimestamp(Date date) {
            if (date == null) {
                return null;
            }
            return date.getTime();
        }

        /**
         * Only 0 and 1 map to a value: 0 gives false, 1 gives true, and null or any other number
         * (e.g. 2) gives null.
         */
        public final Boolean toBoolean(Integer value) {
            return value == null || value.intValue() != 0
                    ? value == null || value.intValue() != 1 ? null : Boolean.valueOf(true) : Boolean.valueOf(false);
        }

        public final Integer toInteger(Boolean b) {
            return kotlin.y.d.j_2.a(b, Boolean.valueOf(false)) ? Integer.valueOf(0)
                    : kotlin.y.d.j_2.a(b, Boolean.valueOf(true)) ? Integer.valueOf(1) : null;
        }
    }
}
