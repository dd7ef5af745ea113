package top.ellenor.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import top.ellenor.core.exception.RException;
import top.ellenor.db.TestDb.Item;
import top.ellenor.db.helper.DB_Quick;
import top.ellenor.db.helper.impl.DB_Adapter_JDBC;

class BuildTest {

    @Test
    void quickWritesAndReadsEntities() throws Exception {
        DB_Adapter_JDBC db = TestDb.itemTable();
        DB_Quick quick = new DB_Quick(db, Item.class);
        quick.insert(TestDb.item("a", "apple", 1));
        quick.insert(TestDb.item("b", "pear", 2));

        List<Item> all = quick.findAll();
        assertEquals(2, all.size());
        Item pear = quick.findById("b");
        assertEquals(TestDb.item("b", "pear", 2), pear);
        assertEquals(1, quick.count("qty > ?", 1));
        db.close();
    }

    @Test
    void failingSqlSurfacesAsRException() throws Exception {
        DB_Adapter_JDBC db = TestDb.adapter(TestDb.mysql());
        assertThrows(RException.class, () -> db.getQuery().executeQuery("select * from no_such_table"));
        db.close();
    }
}
