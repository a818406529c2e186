// Stand-in for the platform's database access: hands out increasing ids.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {
    private static final AtomicLong SEQ = new AtomicLong(100000L);

    public static long genLongId(String tableName) {
        return SEQ.incrementAndGet();
    }
}
