/*
 * Checks the Android side under Robolectric with Application as the app class. It covers the
 * Application singleton with its device id, storage folder, network check and toast. It covers
 * NetworkService, which connects to the server Network.getServer() gives and passes each incoming
 * message and notification to the registered receivers. It covers SqliteProvider, which reads
 * table structure from a SQLite file into Model objects. The receivers are registered before the
 * service is built, so they get the first message it passes on.
 */
package com.calrefen.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calrefen.android.database.providers.SqliteProvider;
import com.calrefen.data.DataType;
import com.calrefen.data.Model;
import com.calrefen.entities.Notification;
import com.calrefen.javascript.Json;
import com.calrefen.net.Message;
import com.calrefen.net.Network;
import com.calrefen.net.Server;
import com.calrefen.net.services.NotificationService;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidTest {

    @Test
    public void applicationKeepsItselfAndItsDeviceIdAndStartsTheNetworkService() {
        // Robolectric creates the Application from @Config before the test runs, so getInstance
        // already returns it and its service start is already recorded.
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertSame(app, Application.getInstance());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), started.getComponent().getClassName());
        String uuid = Application.getUUID();
        // The generated id is 32 characters long and stays the same across calls until setUUID
        // replaces it.
        assertEquals(32, uuid.length());
        assertEquals(uuid, Application.getUUID());
        Application.setUUID("device-1");
        assertEquals("device-1", Application.getUUID());
        assertTrue(new File(Application.getAppStorageDirectory()).isDirectory());
        assertTrue(Application.isNetworkConnected());
        Application.showToast("你好", 0);
        // Idling the main looper runs the posted work, after which the latest toast text can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkServiceHandsServerMessagesAndNotificationsToReceivers() throws Exception {
        Server server = Network.getServer();
        BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
        NetworkService.registerNotificationReceiver(received::add);
        NetworkService.registerMessageReceiver(received::add);
        // create runs first, then startCommand with flags 0 and start id 1.
        NetworkService service = Robolectric.buildService(NetworkService.class).create().startCommand(0, 1).get();
        assertSame(service, NetworkService.getInstance());
        // Each poll waits up to ten seconds, so a missing delivery fails the test instead of
        // hanging it.
        assertEquals(Message.TYPE_CLIENT, ((Message) received.poll(10, TimeUnit.SECONDS)).getType());
        assertNotNull(service.getSocketClient());

        Notification notice = (Notification) Json.fromJson("{title:'标题',content:'内容'}", Notification.class);
        // After this send the receivers get a notification-type Message first and then the
        // Notification itself, in that order.
        assertTrue(((NotificationService) server.getService("notification")).send(null, notice).isSuccess());
        assertEquals(Message.TYPE_NOTIFICATION, ((Message) received.poll(10, TimeUnit.SECONDS)).getType());
        assertEquals("标题", ((Notification) received.poll(10, TimeUnit.SECONDS)).getTitle());
        server.stop();
    }

    @Test
    public void sqliteProviderReadsTheApplicationsTables() {
        SqliteProvider provider = new SqliteProvider();
        // The t_ prefix is stripped from table names to give model names, so t_note becomes note.
        provider.setName("app.db");
        provider.setPrefix("t_");
        // The columns map to DataType as the assertion below lists: integer to Integer, varchar to
        // String, real to Float, datetime to Date, bool to Boolean and blob to Binary.
        provider.getDatabase().execSQL("create table t_note (id integer primary key autoincrement, title varchar(20) not null default 'x',"
                + " price real, created datetime, done bool, data blob)");
        assertEquals(Arrays.asList("note"), provider.getModelNames());
        Model model = provider.getModel("note");
        assertEquals("t_note", model.getTableName());
        assertTrue(model.getField("id").isAutoIncrement());
        assertEquals("id", model.getPrimaryKeys().get(0).getFields().get(0).getName());
        assertFalse(model.getField("title").isNullable());
        // The default value keeps its SQL quotes.
        assertEquals("'x'", model.getField("title").getDefaultValue());
        assertEquals(Arrays.asList(DataType.Integer, DataType.String, DataType.Float, DataType.Date, DataType.Boolean, DataType.Binary),
                Arrays.asList(model.getField("id").getType(), model.getField("title").getType(), model.getField("price").getType(),
                        model.getField("created").getType(), model.getField("done").getType(), model.getField("data").getType()));
        // Lookup ignores case and returns the same Model object each time.
        assertSame(model, provider.getModel("NOTE"));
        // An unknown name gives null rather than an exception.
        assertNull(provider.getModel("none"));
    }

    @Test
    public void sqliteProviderListsOnlyPrefixedTablesAndKeepsTwoColumnKeysPlain() {
        SqliteProvider provider = new SqliteProvider();
        provider.setName("keys.db");
        provider.setPrefix("t_");
        // A two-column integer key is not read as auto-increment, unlike t_note's single integer
        // primary key.
        provider.getDatabase().execSQL("create table t_tag (noteId integer, tagId integer, primary key (noteId, tagId))");
        provider.getDatabase().execSQL("create table other (id integer primary key)");
        // The table without the prefix is left out of the model names.
        assertEquals(Arrays.asList("tag"), provider.getModelNames());
        Model model = provider.getModel("tag");
        assertFalse(model.getField("noteId").isAutoIncrement() || model.getField("tagId").isAutoIncrement());
    }
}
