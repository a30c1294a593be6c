/*
 * Checks the general utilities, one area per test: Excel, XML and JSON, files and zips, GIF and
 * round images, strings and pinyin, dates, and ClassUtils reflection. Item and Shelf are the
 * sample beans, and temp makes files that are removed when the JVM exits. Written output is read
 * back through separate readers such as ZipFile, GifDecoder and ImageIO, so each round trip is
 * checked from outside the code that wrote it.
 */
package com.calrefen.utils;

import static org.junit.Assert.*;

import com.calrefen.data.DataType;
import com.calrefen.data.EntitySet;
import com.calrefen.enums.SortDirection;
import com.calrefen.excel.Excel;
import com.calrefen.image.ImageUtils;
import com.calrefen.javascript.Javascript;
import com.calrefen.javascript.Json;
import com.calrefen.xml.Xml;
import com.madgag.gif.fmsware.AnimatedGifEncoder;
import com.madgag.gif.fmsware.GifDecoder;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** Excel, XML and JSON, files, GIF images, strings and pinyin, dates and ClassUtils. */
public class UtilsTest {

    /**
     * Bean with a string, an int, a list and a date. The expected XML and JSON list these fields
     * in declaration order.
     */
    public static class Item {
        public String name = "书";
        public int count = 2;
        public List<String> tags = Arrays.asList("a", "b");
        public Date when = DateUtils.valueOf("2024-01-02 03:04:05");

        public Item() {
        }
    }

    /**
     * A map of lists, so parsing must follow the field's generic type to produce lists of strings.
     */
    public static class Shelf {
        public Map<String, List<String>> rows;
    }

    private static File temp(String suffix) throws Exception {
        File file = File.createTempFile("calrefen", suffix);
        file.deleteOnExit();
        return file;
    }

    @Test
    public void excelIsWrittenAndReadBack() throws Exception {
        // Rows and columns start at 0. Row 0 is a header row and row 1 a row of plain values.
        Excel excel = new Excel(Excel.Version.Xlsx, "data");
        excel.write(0, 0, new Object[] { "name", "count", "price" });
        excel.write(1, 0, new Object[] { "书", 2, 9.5 });
        EntitySet<Item> items = new EntitySet<Item>();
        items.add(new Item());
        // Written with Item's columns, the count 2 lands in row 2, column 1.
        excel.write(2, 0, items, Excel.getColumns(new Item()), null);
        // Merges row 3 across columns 0 to 2, the one merged region counted after loading.
        excel.merge(3, 3, 0, 2);
        // With Options and no columns, this write puts field names on row 4 and values on row 5.
        excel.write(4, 0, items, null, excel.new Options());
        File file = temp(".xlsx");
        assertTrue(excel.save(file.getPath()).isSuccess());

        Excel read = Excel.load(file.getPath());
        // A loaded workbook takes the file's name.
        assertEquals(file.getName(), read.getName());
        assertEquals("data", read.getSheets()[0].getSheetName());
        read.setSheet("data");
        assertEquals("书", read.getCell(1, 0).getStringCellValue());
        assertEquals(9.5, read.getCell(1, 2).getNumericCellValue(), 0);
        assertEquals(2, read.getCell(2, 1).getNumericCellValue(), 0);
        assertEquals(1, read.getSheet().getNumMergedRegions());
        assertEquals("name", read.getCell(4, 0).getStringCellValue());
        assertEquals("书", read.getCell(5, 0).getStringCellValue());
        // An empty file is not a workbook, so load returns null.
        assertNull(Excel.load(temp(".xlsx").getPath()));
    }

    @Test
    public void xmlAndJson() throws Exception {
        // Each field becomes an element. List entries become item children, and the date is
        // written as yyyy-MM-dd HH:mm:ss. The XML declaration is stripped before the comparison.
        assertEquals("<item><name>书</name><count>2</count><tags><item>a</item><item>b</item></tags><when>2024-01-02 03:04:05</when></item>",
                Xml.toXML(new Item()).replaceFirst("<\\?xml[^>]*>\\s*", ""));
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("a", 1);
        map.put("none", null);
        // The null entry is left out, and the root element is the class name with a lowercase
        // first letter.
        assertTrue(Xml.toXML(map).endsWith("<linkedHashMap><a>1</a></linkedHashMap>"));
        assertNull(Xml.toXML(null));

        String json = Json.toJson(new Item());
        assertEquals("{\"name\":\"书\",\"count\":2,\"tags\":[\"a\",\"b\"],\"when\":\"2024-01-02 03:04:05\"}", json);
        // Changing the name before parsing shows the value comes from the JSON and not from the
        // field initializer.
        Item back = (Item) Json.fromJson(json.replace("书", "笔"), Item.class);
        assertEquals("笔", back.name);
        assertEquals(DateUtils.valueOf("2024-01-02 03:04:05"), back.when);
        assertEquals(Arrays.asList("a", "b"), ((Shelf) Json.fromJson("{\"rows\":{\"x\":[\"a\",\"b\"]}}", Shelf.class)).rows.get("x"));
        assertTrue(Json.isJsonObject(json) && Json.isEmptyObject("{ }") && !Json.isJsonObject("x"));
        // Untyped parsing gives Javascript nodes. An object is a JSObject whose value is a Map,
        // and an escaped backslash at the end of a string does not stop b from being read.
        assertTrue(Json.fromJson("{\"a\":{\"b\":[1]}}") instanceof Javascript.JSObject);
        assertEquals(1, ((Number) ((Map<?, ?>) Json.fromJson("{\"a\":\"x\\\\\",\"b\":1}").getValue()).get("b")).intValue());
        assertTrue(Javascript.parse("12") instanceof Javascript.Number);
        assertTrue(Javascript.parse("true") instanceof Javascript.Boolean);
        assertNull(Javascript.parse("-1"));
    }

    @Test
    public void filesAreWrittenCopiedZippedLockedAndDeleted() throws Exception {
        File folder = Files.createTempDirectory("files").toFile();
        File text = new File(folder, "a/b.txt");
        // writeFile creates the missing folder a. readFile ends every line with the platform
        // separator, so the expected text is built with System.lineSeparator.
        FileUtils.writeFile(text.getPath(), "第一行\nsecond", "utf-8");
        String lines = "第一行" + System.lineSeparator() + "second" + System.lineSeparator();
        assertEquals(lines, FileUtils.readFile(text.getPath(), "utf-8"));
        File copy = new File(folder, "copy");
        // The contents of a are copied into copy, so b.txt sits directly under it.
        FileUtils.copyDirectory(new File(folder, "a"), copy);
        assertEquals(lines, FileUtils.readFile(new File(copy, "b.txt").getPath(), "utf-8"));
        File zip = new File(folder, "b.zip");
        // A single file is zipped under its bare name, without folders.
        FileUtils.compressFile(text, zip.getPath(), "utf-8");
        try (ZipFile entries = new ZipFile(zip)) {
            assertEquals("b.txt", entries.entries().nextElement().getName());
        }
        File nested = new File(folder, "nested.zip");
        // The zip is built by hand with an entry in a subfolder, so unzip has to create d under
        // out.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(nested))) {
            out.putNextEntry(new ZipEntry("d/e.txt"));
            out.write("e".getBytes("utf-8"));
        }
        assertTrue(new FileUtils().unzip(nested.getPath(), new File(folder, "out").getPath()));
        assertEquals("e", new String(Files.readAllBytes(new File(folder, "out/d/e.txt").toPath()), "utf-8"));
        // The lock's folder does not exist beforehand, and getting the lock still succeeds.
        assertTrue(FileUtils.getFileLock(new File(folder, "lock/file.lock").getPath()).isSuccess());
        com.calrefen.File file = new com.calrefen.File(text.getPath());
        assertEquals("second", file.getContent("utf-8").split("\n")[1]);
        // Saving a File that was read but not changed leaves readFile's result unchanged.
        assertTrue(new com.calrefen.File(text.getPath()).save());
        assertEquals(lines, FileUtils.readFile(text.getPath(), "utf-8"));
        // getRealPath returns an absolute path unchanged and expands a leading ~ to a full path
        // that ends in the rest.
        assertEquals(folder.getPath(), com.calrefen.Path.getRealPath(folder.getPath()));
        assertTrue(com.calrefen.Path.getRealPath("~/x").endsWith(File.separator + "x"));
        // After the tree is removed, readFile of the missing file returns an empty string.
        assertTrue(FileUtils.deleteDirectory(folder));
        assertFalse(folder.exists());
        assertEquals("", FileUtils.readFile(text.getPath(), "utf-8"));
    }

    @Test
    public void gifFramesAreResized() throws Exception {
        File source = temp(".gif"), target = temp(".gif");
        // Encodes three 40x20 frames, each with a 100 ms delay, as the source.
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setDelay(100);
        try (FileOutputStream out = new FileOutputStream(source)) {
            encoder.start(out);
            for (Color color : new Color[] { Color.RED, Color.GREEN, Color.BLUE }) {
                BufferedImage frame = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
                frame.getGraphics().setColor(color);
                frame.getGraphics().fillRect(0, 0, 40, 20);
                encoder.addFrame(frame);
            }
            encoder.finish();
        }
        // Width 20 with height 0 keeps the 2:1 ratio, so 40x20 becomes 20x10. The frame count and
        // per-frame delay are expected to carry over.
        assertTrue(ImageUtils.resize(source.getPath(), target.getPath(), 20, 0, false));
        GifDecoder decoder = new GifDecoder();
        assertEquals(GifDecoder.STATUS_OK, decoder.read(target.getPath()));
        assertEquals(3, decoder.getFrameCount());
        assertEquals(20, decoder.getFrame(0).getWidth());
        assertEquals(10, decoder.getFrame(2).getHeight());
        assertEquals(100, decoder.getDelay(1));

        File png = temp(".png"), round = temp(".png");
        javax.imageio.ImageIO.write(decoder.getFrame(0), "png", png);
        assertTrue(ImageUtils.createRoundImage(png.getPath(), round.getPath()));
        // The top byte of getRGB is alpha, so 0 means the rounded image's corner pixel is fully
        // transparent.
        assertEquals(0, javax.imageio.ImageIO.read(round).getRGB(0, 0) >>> 24);
        // A missing source makes both image operations return false.
        assertFalse(ImageUtils.resize(new File(png.getParent(), "none.png").getPath(), round.getPath(), 1, 1, false));
        assertFalse(ImageUtils.createRoundImage(new File(png.getParent(), "none.png").getPath(), round.getPath()));
    }

    @Test
    public void stringsAndPinyin() {
        // Each character becomes a capitalized syllable joined by the separator, while a
        // non-Chinese run such as "ab" stays whole.
        assertEquals("Zhong Wen Pin Yin", StringUtils.getPinyin("中文拼音", " "));
        assertEquals("ab-Zhong-c", StringUtils.getPinyin("ab中c", "-"));
        assertEquals("userName UserName user_name Abc", String.join(" ", StringUtils.toCamelCase("user_name"),
                StringUtils.toPascalCase("user_name"), StringUtils.toUnderScoreCase("userName"), StringUtils.capitalize("abc")));
        assertEquals("中a b", StringUtils.unescape(StringUtils.escape("中a b")));
        // xssEncode turns <, >, ' and & into HTML entities.
        assertEquals("&lt;a href=&#39;x&#39;&gt;&amp;", StringUtils.xssEncode("<a href='x'>&"));
        // substring(1, 3) of "abcdef" is "bc". toHexString writes two lowercase digits per byte,
        // so 1 and 255 give "01ff". getFirstLine stops at the first newline.
        assertEquals("?,?,? bc 1-2-3 01ff a", String.join(" ", StringUtils.repeat("?", 3, ","), StringUtils.substring("abcdef", 1, 3),
                StringUtils.join(new Object[] { 1, 2, 3 }, "-"), StringUtils.toHexString(new byte[] { 1, (byte) 255 }), StringUtils.getFirstLine("a\nb")));
        // isNumber accepts a signed decimal but not "1a", and isBlankString treats spaces and tabs
        // as blank.
        assertTrue(StringUtils.isChinese("中文") && StringUtils.isNumber("-1.5") && StringUtils.isHtml("<b>x</b>") && StringUtils.isBlankString(" \t"));
        assertFalse(StringUtils.isNumber("1a") || StringUtils.isNullOrEmpty("x"));
        assertEquals(6, StringUtils.randomString(6).length());
        assertEquals(-1, StringUtils.indexOf(new String[] { "a" }, "b"));
    }

    @Test
    public void datesAreParsedAndFormatted() {
        Date date = DateUtils.valueOf("2024-01-02 03:04:05");
        assertEquals("2024-01-02 03:04:05", DateUtils.format(date, "yyyy-MM-dd HH:mm:ss"));
        // A date without a time is read as midnight, which the format shows as 00:00.
        assertEquals("2024-01-02 00:00", DateUtils.format(DateUtils.valueOf("2024-01-02"), "yyyy-MM-dd HH:mm"));
        assertTrue(DateUtils.isDate("2024-01-02 03:04:05"));
        // Text that cannot be parsed gives null rather than an exception.
        assertNull(DateUtils.valueOf("not a date"));
        assertFalse(DateUtils.isDate("tomorrow"));
    }

    @Test
    public void classUtilsReflectsConvertsAndInvokes() {
        // Item has four public fields. getField returns the first of the given names that exists,
        // skipping "nope".
        assertEquals(4, ClassUtils.getFields(Item.class).size());
        assertEquals("count", ClassUtils.getField(Item.class, "nope", "count").getName());
        assertNotNull(ClassUtils.getMethod(Item.class, "toString"));
        Item item = ClassUtils.createInstance(Item.class);
        assertEquals("书", ClassUtils.getValue(item, "name"));
        ClassUtils.setValue(ClassUtils.getField(Item.class, "count"), item, 7);
        assertEquals(7, item.count);
        // Extra arguments select a matching constructor, here StringBuilder(String).
        assertEquals("x", ClassUtils.createInstance(StringBuilder.class, "x").toString());
        // valueOf converts text to the target type: a wrapper or primitive, an enum (where "1"
        // gives Descending) or a date.
        assertEquals(12, ClassUtils.valueOf("12", Integer.class));
        assertEquals(Boolean.TRUE, ClassUtils.valueOf("true", boolean.class));
        assertEquals(SortDirection.Descending, ClassUtils.valueOf("1", SortDirection.class));
        assertEquals(DateUtils.valueOf("2024-01-02"), ClassUtils.valueOf("2024-01-02", Date.class));
        assertEquals("5", ClassUtils.cast(5, String.class));
        // The cast result is compared through longValue, since only its being a Number is relied
        // on.
        assertEquals(12L, ((Number) ClassUtils.cast("12", DataType.Integer)).longValue());
        assertTrue(ClassUtils.isBasisType(int.class) && !ClassUtils.isBasisType(Item.class));
        // Invoking by class name calls the static randomUUID. The boolean argument is passed
        // unnamed, and a 32-character result is expected.
        assertEquals(32, ((String) ClassUtils.invoke("com.calrefen.utils.StringUtils", "randomUUID", new Class<?>[0], true)).length());
        assertEquals(item.hashCode(), ClassUtils.invoke(item, "hashCode", new Class<?>[0]));
        // An unknown method name gives null, as an unknown field name does.
        assertNull(ClassUtils.invoke(item, "noSuchMethod", new Class<?>[0]));
        assertNull(ClassUtils.getField(Item.class, "nope"));
    }
}
