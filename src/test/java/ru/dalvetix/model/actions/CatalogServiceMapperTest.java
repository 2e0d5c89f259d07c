package ru.dalvetix.model.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bluelinelabs.logansquare.LoganSquare;

import org.junit.Test;

/** Catalogue services come from the server as JSON, read by their LoganSquare mapper. */
public class CatalogServiceMapperTest {

    @Test
    public void readsTheFieldsByNameAndSkipsOthers() throws Exception {
        CatalogService service = LoganSquare.parse("{\"id\":7,\"name\":\"Маникюр\",\"duration\":1.5,"
                + "\"extra\":{\"a\":[1,2]},\"master_kind_id\":3,\"group_id\":2}", CatalogService.class);
        assertEquals(7, service.id);
        assertEquals("Маникюр", service.name);
        assertEquals(1.5f, service.duration, 0f);
        assertEquals(3, service.master_kind_id);
        assertEquals(2, service.group_id);
    }

    @Test
    public void aNullValueGivesNoService() throws Exception {
        assertNull(new CatalogService$$JsonObjectMapper().parse(LoganSquare.JSON_FACTORY.createParser("null")));
    }
}
