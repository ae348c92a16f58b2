/*
 * Declares the database's DAO accessor and static converters that store a Date as epoch
 * milliseconds and a Boolean as 0 or 1, passing null through both ways.
 */
package net.grandcentrix.ola.room.connection;

import app.connections.ConnectionDao;
import java.util.Date;

public abstract class ConnectionsDatabase extends androidx.room.RoomDatabase {
    public abstract ConnectionDao connectionDao();

    public static final class Converters {
        /**
         * Reads the number as milliseconds since the epoch, so toDate(toTimestamp(d)) gives back
         * an equal Date.
         */
        public static Date toDate(Long value) {
            if (value == null) {
                return null;
            }
            return new Date(value.longValue());
        }

        public static Long toTimestamp(Date date) {
            if (date == null) {
                return null;
            }
            return date.getTime();
        }

        /**
         * Only 0 and 1 map to a value: 0 gives false, 1 gives true, and null or any other number
         * (e.g. 2) gives null.
         */
        public static Boolean toBoolean(Integer value) {
            return value == null || value.intValue() != 0
                    ? value == null || value.intValue() != 1 ? null : Boolean.valueOf(true) : Boolean.valueOf(false);
        }

        /**
         * Mirrors toBoolean: false stores 0, true stores 1, and null stays null.
         */
        public static Integer toInteger(Boolean b) {
            return Boolean.FALSE.equals(b) ? Integer.valueOf(0)
                    : Boolean.TRUE.equals(b) ? Integer.valueOf(1) : null;
        }
    }
}
