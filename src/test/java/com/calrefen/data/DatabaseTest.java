/*
 * Exercises the Database facade against a live database. A model is built from annotated classes,
 * and then rows are inserted, updated, selected, counted, queried through parsed templates, saved
 * and deleted. Failing calls are checked to come back as unsuccessful Results, nulls or typed
 * exceptions. The long test depends on the setup step clearing Article first. Its steps also run
 * in a fixed order, and each count assumes the rows that the earlier steps left.
 */
package com.calrefen.data;

import static org.junit.Assert.*;

import com.calrefen.Result;
import com.calrefen.annotations.data.Field;
import com.calrefen.annotations.data.PrimaryKey;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs on the MariaDB of config.xml, started by build/mariadb.sh. */
public class DatabaseTest {

    @com.calrefen.annotations.data.Model(name = "Article", description = "文章")
    @PrimaryKey(fields = "articleId")
    public static class Article {
        @Field(dataType = DataType.Integer, isAutoIncrement = true, nullable = false)
        Integer articleId;
        @Field(length = 50, nullable = false)
        String title;
        @Field(dataType = DataType.Integer, defaultValue = "0")
        Integer hits;
        Date createTime;

        /**
         * Public no-argument constructor. The failure test also uses it to get an Article whose
         * key is null.
         */
        public Article() {
        }

        /**
         * Leaves articleId null, which is why updating such an object before inserting it is
         * expected to fail.
         */
        Article(String title, int hits) {
            this.title = title;
            this.hits = hits;
            this.createTime = new Date();
        }
    }

    @com.calrefen.annotations.data.Model(name = "Priced")
    @PrimaryKey(fields = "pricedId")
    public static class Priced {
        @Field(dataType = DataType.Integer, isAutoIncrement = true, nullable = false)
        Integer pricedId;
        Double price;

        public Priced() {
        }
    }

    @BeforeClass
    public static void defineModel() throws Exception {
        // Registers Article from its annotations. It then deletes rows whose articleId exceeds 0,
        // so the later counts see only the rows this test adds.
        assertTrue(Database.saveModel(Model.fromClass(Article.class, null)).isSuccess());
        Database.delete("Article", "{articleId} > {?0}");
    }

    @Test
    public void insertsUpdatesSelectsCountsQueriesSavesAndDeletes() throws Exception {
        // The overload without a model name takes the model from the object's class. The returned
        // Article is expected to carry the generated key.
        Result<Article> first = Database.insert(new Article("first", 1));
        assertTrue(first.isSuccess());
        Integer id = first.getReturnValue().articleId;
        assertNotNull(id);
        assertTrue(Database.insert("Article", new Article("second", 5)).isSuccess());
        assertFalse(Database.update(new Article("no key", 0)).isSuccess());

        // Conditions write columns as {field} and inline parameters as {?value}. The id is spliced
        // into the text, so id 7 gives "{articleId}={?7}".
        Article article = Database.select(Article.class, "{articleId}={?" + id + "}", null);
        assertEquals("first", article.title);
        article.title = "changed";
        assertTrue(Database.update(article).isSuccess());
        Map<String, Object> values = new HashMap<String, Object>();
        // A map value can be an expression over columns. For the first article, hits becomes 1 +
        // 10 = 11, which is checked below.
        values.put("hits", "{hits} + 10");
        assertTrue(Database.update("Article", values, "{articleId}={?" + id + "}").isSuccess());
        Article changed = Database.select("Article", "{title}={?changed}", null, Article.class);
        assertEquals(11, changed.hits.intValue());

        // Two rows exist: "changed" with 11 hits and "second" with 5 hits. Only the first passes
        // hits > 10.
        assertEquals(2, Database.count("Article", ""));
        assertEquals(1, Database.count("Article", "{hits} > {?10}"));
        // Asks for 1 row starting at 0, sorted by hits descending. One row comes back, but
        // getTotalCount still reports both matches, and the row is the one with 11 hits.
        EntitySet<Article> page = Database.selects("Article", "", "hits desc", 0, 1, Article.class);
        assertEquals(1, page.size());
        assertEquals(2, page.getTotalCount());
        assertEquals("changed", page.get(0).title);
        // The overloads that take a field list return untyped Entity rows, read by column name or
        // by alias, such as h for hits.
        assertEquals("second", Database.select("Article", "title", "{hits}={?5}", "").getString("title"));
        assertEquals(5, Database.selects("Article", "title,hits as h", "{hits}={?5}", "").get(0).getInteger("h").intValue());

        changed.hits = 20;
        // The count only reaches 3 if save updates the row that already has a key and inserts the
        // new, key-less Article.
        assertTrue(Database.save(changed).isSuccess());
        assertTrue(Database.save(new Article("third", 0)).isSuccess());
        assertEquals(3, Database.count("Article", ""));

        // Text template. {#Article as a} names the table with an alias, {?{name=min}} binds the
        // parameter min, and the {if($title)}…{end} block is kept only when title has a value.
        Query query = new Query(QueryType.Text, "popular", "select * from {#Article as a} where {a.hits} >= {?{name=min}}"
                + " {if($title)} and {a.title} = {?{value=$title}} {end} order by {a.hits} desc");
        // With min 5 and no title, both rows match (hits 20 and 5). Sorted descending, the first
        // row has 20 hits, read back as a Long.
        EntitySet<Entity> rows = Database.selects(query, new Parameter[] { new Parameter("min", 5, DataType.Integer), new Parameter("title", null, DataType.String) });
        assertEquals(2, rows.size());
        assertEquals(20L, rows.get(0).getLong("hits").longValue());
        // A title of "second" switches the conditional clause on, which leaves one row.
        rows = Database.selects(query, new Parameter[] { new Parameter("min", 5, DataType.Integer), new Parameter("title", "second", DataType.String) });
        assertEquals(Collections.singletonList("second"), titles(rows));
        Query byVariable = new Query(QueryType.Text, "titled", "select * from {#Article as a} where {a.title} = {?$title} order by {a.hits} desc");
        assertEquals(Collections.singletonList("second"), titles(Database.selects(byVariable, new Parameter[] { new Parameter("title", "second", DataType.String) })));
        // Plain ? placeholders are filled from the Object array. The result is a list of Entity,
        // with the count aliased as n.
        Result<?> counted = Database.query("select count(*) as n from {#Article} where {title} = ?", new Object[] { "third" });
        assertEquals(1L, ((List<Entity>) counted.getReturnValue()).get(0).getLong("n").longValue());

        // Deleting by condition and deleting by object both return the number of rows removed,
        // which leaves only "second".
        assertEquals(1, Database.delete("Article", "{title}={?third}").getReturnValue().intValue());
        assertEquals(1, Database.delete(changed).getReturnValue().intValue());
        assertFalse(Database.exists(changed));
        assertEquals(1, Database.count("Article", ""));
    }

    @Test
    public void aForeignFieldOnThePrimaryKeySideIsFoundInTheForeignKeyModel() {
        // Builds both models in memory, with no database access. The ForeignField sits on the
        // author side and must resolve its target through the foreign key to book's title field.
        Model author = new Model("Author"), book = new Model("Book");
        author.addField(new com.calrefen.data.Field("authorId", DataType.Integer, author));
        book.addField(new com.calrefen.data.Field("title", DataType.String, book));
        ForeignField title = new ForeignField("title", "bookTitle", "fk_book_author", author);
        title.setForeignKey(new ForeignKey("fk_book_author", author, author.getField("authorId"), book, null, book));
        assertSame(book.getField("title"), title.getForeignField());
    }

    @Test
    public void aDoubleWithoutALengthGetsAScaleWithinItsLength() throws Exception {
        com.calrefen.data.Field price = Model.fromClass(Priced.class, null).getField("price");
        assertEquals(38, price.getLength());
        assertTrue(price.getScale() > 0 && price.getScale() <= price.getLength());
    }

    /**
     * Collects each row's title in order, so results can be compared with a plain list.
     */
    private static List<Object> titles(List<Entity> rows) {
        List<Object> titles = new java.util.ArrayList<Object>();
        for (Entity row : rows) titles.add(row.getString("title"));
        return titles;
    }

    @Test
    public void failuresComeBackAsResultsOrExceptions() throws Exception {
        // A null object and an empty value map both fail as Results, not as exceptions.
        assertFalse(Database.insert((Object) null).isSuccess());
        Result<?> invalid = Database.insert("Article", new HashMap<String, Object>());
        assertFalse(invalid.isSuccess());
        // An unknown model gives null from select, but count throws ModelNotFoundException. count
        // also throws when the unknown model is only named inside the condition.
        assertNull(Database.select("NoSuchModel", "*", "", ""));
        try {
            Database.count("NoSuchModel", "");
            fail();
        } catch (ModelNotFoundException expected) {
        }
        try {
            Database.count("Article", "{Nowhere.title}={?x}");
            fail();
        } catch (ModelNotFoundException expected) {
        }
        // Invalid SQL, an unknown named query and deleting an object with no key all come back as
        // unsuccessful Results.
        assertFalse(Database.query("select * from no_such_table", new Object[0]).isSuccess());
        assertFalse(Database.query("noQuery", "noPackage", new Parameter[0]).isSuccess());
        assertFalse(Database.delete(Database.getModel("Article"), new Article()).isSuccess());
        try {
            // Parsing needs a provider, and an unclosed {# brace is a parse error.
            new QueryParser(null, "select 1").parse(null);
            fail();
        } catch (ProviderNotFoundException expected) {
        }
        try {
            new QueryParser(Database.getDefaultProvider(), "select * from {#Article").parse(null);
            fail();
        } catch (QueryParseException expected) {
        }
    }
}
