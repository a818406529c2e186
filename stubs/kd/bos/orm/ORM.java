// Stand-in for the platform's ORM: hands out increasing ids.
package kd.bos.orm;

import kd.bos.db.DB;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long[] genLongIds(String entity, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = DB.genLongId(entity);
        }
        return ids;
    }
}
