/*
 * Runs the same provider operations against H2 in its SQL Server and Oracle compatibility modes.
 * provider() prepares a named in-memory database that outlives the provider's own connections, and
 * names the provider after the mode. The SQL Server test works from the annotations on Note, while
 * the Oracle test creates its table by hand and builds a Model from Note in code. Conditions use
 * the provider's placeholders: {field} for a column, {?value} for an inline value, {#Model} for a
 * table, and a plain ? bound from an array.
 */
package com.calrefen.data;

import static org.junit.Assert.*;

import com.calrefen.Result;
import com.calrefen.annotations.data.Field;
import com.calrefen.annotations.data.PrimaryKey;
import com.calrefen.data.oracle.OracleProvider;
import com.calrefen.data.sqlserver.SqlServerProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** OracleProvider and SqlServerProvider on in-process H2 databases in those dialects' modes. */
public class DialectTest {

    /**
     * noteId is the key. It is auto-increment and non-null, so an insert with a null noteId gets
     * its id from the database.
     */
    @PrimaryKey(fields = "noteId")
    public static class Note {
        @Field(dataType = DataType.Integer, isAutoIncrement = true, nullable = false)
        Integer noteId;
        @Field(length = 50, nullable = false)
        String title;
        /**
         * hits defaults to 0.
         */
        @Field(dataType = DataType.Integer, defaultValue = "0")
        Integer hits;

        public Note() {
        }

        Note(Integer noteId, String title, int hits) {
            this.noteId = noteId;
            this.title = title;
            this.hits = hits;
        }
    }

    /** Opens the database with its mode; the provider's own url (no settings) then joins it. */
    private static <P extends Provider> P provider(P provider, String mode) throws Exception {
        String url = "jdbc:h2:mem:" + mode.toLowerCase();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database after connections close, and keep stays
        // open as well. CASE_INSENSITIVE_IDENTIFIERS lets names match whatever their case.
        Connection keep = DriverManager.getConnection(url + ";MODE=" + mode + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1", "sa", "");
        assertNotNull(keep);
        provider.setName(mode);
        provider.setConnectionString("type=jdbc;url=" + url + ";username=sa;password=");
        return provider;
    }

    @Test
    public void sqlServerProviderDefinesItsModelAndRunsEveryStatement() throws Exception {
        SqlServerProvider p = provider(new SqlServerProvider(), "MSSQLServer");
        Result<Note> first = p.insert(new Note(null, "hello", 3));
        assertTrue(first.isSuccess());
        // The first insert gets noteId 1 back on the Note that insert returns.
        assertEquals(1, first.getReturnValue().noteId.intValue());
        assertTrue(p.insert("Note", new Note(null, "world", 5)).isSuccess());
        assertTrue(p.getModel("Note").getField("noteId").isAutoIncrement());

        assertEquals("hello", p.select(Note.class, "{noteId}={?1}", null).title);
        // With offset 0 and count 1 a single row comes back, yet getTotalCount counts both notes.
        // Ordered by hits desc, that row is world, with hits aliased as h = 5.
        EntitySet<Entity> page = p.selects("Note", "title,hits as h", "", "hits desc", 0, 1);
        assertEquals(2, page.getTotalCount());
        assertEquals(5L, page.get(0).getLong("h").longValue());
        // Only world's hits of 5 exceeds the inline 4, so the count is 1.
        assertEquals(1, p.count("Note", "{hits} > {?4}"));

        Note note = first.getReturnValue();
        note.title = "changed";
        assertEquals("changed", p.update(note).getReturnValue().title);
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("hits", "{hits} + 10");
        // The value string is taken as an expression over columns, so note 1's hits goes from 3 to
        // 13.
        assertTrue(p.update("Note", values, "{noteId}={?1}").isSuccess());
        assertEquals(13, p.select(Note.class, "{title}={?changed}", null).hits.intValue());
        assertTrue(p.exists(note));
        // save on a Note with no id succeeds as a new row named third with hits 0.
        assertTrue(p.save(new Note(null, "third", 0)).isSuccess());

        // The ? binds 5 from the array. changed (13) and world (5) qualify and third (0) does not,
        // which gives 2.
        List<?> rows = (List<?>) p.query("select * from {#Note} where {hits} >= ? order by {hits}", new Object[] { 5 }).getReturnValue();
        assertEquals(2, rows.size());
        // {?{name=title}} binds the named Parameter passed to select, and {n.title} resolves
        // through the n alias.
        Query query = new Query(QueryType.Text, "byTitle", "select * from {#Note as n} where {n.title} = {?{name=title}}");
        assertEquals("world", p.select(query, Entity.class, new Parameter[] { new Parameter("title", "world", DataType.String) }).getString("title"));

        assertEquals(1, p.delete(note).getReturnValue().intValue());
        assertEquals(1, p.delete("Note", "{title}={?third}").getReturnValue().intValue());
        // Deleting changed and third leaves only world, and an empty condition counts every row.
        assertEquals(1, p.count("Note", ""));

        // These failures come back as unsuccessful Results. count on an unknown model instead
        // throws ModelNotFoundException.
        assertFalse(p.query("select * from Nowhere", new Object[0]).isSuccess());
        assertFalse(p.update("Note", new HashMap<String, Object>(), null).isSuccess());
        assertFalse(p.delete(p.getModel("Note"), new Note()).isSuccess());
        try {
            p.count("Nowhere", "");
            fail();
        } catch (ModelNotFoundException expected) {
        }
    }

    @Test
    public void oracleProviderRunsStatementsOfAModelDefinedInCode() throws Exception {
        OracleProvider p = provider(new OracleProvider(), "Oracle");
        // The table is created here in upper case. Case-insensitive identifiers let the model's
        // mixed-case names reach it.
        assertTrue(p.query("CREATE TABLE NOTE (NOTEID NUMBER(10) PRIMARY KEY, TITLE VARCHAR2(50), HITS NUMBER(10))", new Object[0]).isSuccess());
        Model model = Model.fromClass(Note.class, null);
        // Auto-increment is switched off so that the given ids 1 and 2 are inserted as they are.
        model.getField("noteId").setAutoIncrement(false);
        for (com.calrefen.data.Field field : model.getFields()) field.setAlias(field.getName());
        model.setProvider(p);
        assertTrue(p.insert(model, new Note(1, "hello", 3)).isSuccess());
        assertTrue(p.insert(model, new Note(2, "world", 5)).isSuccess());

        assertEquals("hello", p.select(model, "*", "{noteId}={?1}", null, Note.class).title);
        // Both notes exceed hits 1, and hits desc puts world (5) ahead of hello (3).
        EntitySet<Entity> rows = p.selects(model, "title,hits", "{hits} > {?1}", "hits desc", 0, 0);
        assertEquals("world", rows.get(0).getString("title"));
        assertEquals(2, p.count(model, ""));
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("title", "changed");
        assertTrue(p.update(model, values, "{noteId}={?1}").isSuccess());
        assertTrue(p.exists(model, new Note(1, null, 0)));
        assertEquals(1, p.delete(model, "{title}={?changed}").getReturnValue().intValue());
        // This overload takes raw SQL with offset 0, count 10 and array-bound values. After the
        // delete only world is left, and its 5 exceeds 1.
        assertEquals(1, p.selects("select * from NOTE where HITS > ?", 0, 10, new Object[] { 1 }).size());
        assertEquals(0, p.count(model, "{hits} > {?100}"));

        Map<String, Object> computed = new HashMap<String, Object>();
        computed.put("noteId", 3);
        computed.put("title", "computed");
        // A string given for a numeric field is evaluated, so 2*3 is stored as 6.
        computed.put("hits", "2*3");
        assertTrue(p.insert(model, computed).isSuccess());
        assertEquals(6, p.select(model, "*", "{noteId}={?3}", null, Note.class).hits.intValue());
    }
}
