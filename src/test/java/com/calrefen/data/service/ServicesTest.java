/*
 * Exercises the data services against the database configured in config.xml. Each test works
 * through the static service classes and checks rows with Database queries. emptyTables clears the
 * listed models once before all tests, after which the tests share that data, so each test uses
 * its own user names, owners and parent ids. One test swaps the config file and application path
 * by reflection and restores them in finally. Another deletes a stored model file so that init
 * rebuilds the User model from the database.
 */
package com.calrefen.data.service;

import static org.junit.Assert.*;

import com.calrefen.Result;
import com.calrefen.data.Database;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.entities.*;
import com.calrefen.javascript.Json;
import com.calrefen.utils.StringUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;

import org.junit.BeforeClass;
import org.junit.Test;

/** The data services on the MariaDB of config.xml (build/mariadb.sh). */
public class ServicesTest {

    @BeforeClass
    public static void emptyTables() throws Exception {
        for (String model : new String[] { "Contact", "ContactGroup", "Token", "VerificationCode", "User", "Mobile", "App", "Device", "Module" })
            Database.delete(model, "");
    }

    /**
     * fromJson returns Object, so the cast to T is unchecked and a wrong class only fails where
     * the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T json(String json, Class<T> type) {
        return (T) Json.fromJson(json, type);
    }

    @Test
    public void usersMobilesAndTokens() throws Exception {
        // Adding a user also adds its mobile number as a Mobile row, and that row's id ends up on
        // the returned User.
        Result<?> added = UserService.addUser(json("{userName:'13800000000',password:'abcd1234',mobileNumber:'13800000000'}", User.class));
        assertTrue(added.getMessage(), added.isSuccess());
        User user = (User) added.getReturnValue();
        assertTrue(UserService.exists("13800000000"));
        assertTrue(UserService.exists("13800000000", "abcd1234"));
        assertTrue(MobileService.exists("13800000000"));
        assertEquals(user.getMobileId(), MobileService.getMobileId("13800000000"));
        assertEquals("13800000000", MobileService.getMobileByMobileId(user.getMobileId()).getMobileNumber());
        // A second user with the same name is refused.
        assertFalse(UserService.addUser(json("{userName:'13800000000'}", User.class)).isSuccess());

        // The two successful logins raise loginTimes to 2, which the select below reads.
        assertTrue(UserService.login("13800000000", "abcd1234", "127.0.0.1").isSuccess());
        assertTrue(UserService.login("13800000000", "abcd1234", "127.0.0.1").isSuccess());
        // A wrong password and an unknown name give different messages.
        assertEquals("密码不正确。", UserService.login("13800000000", "wrong", null).getMessage());
        assertEquals("用户名不存在。", UserService.login("13900000000", "x", null).getMessage());
        // Mobile.mobileNumber reads a column through the user's mobile relation, and the row
        // exposes it as mobileNumber.
        Entity row = Database.select("User", "loginTimes,lastLoginAddress,Mobile.mobileNumber", "{userName}={?13800000000}", "");
        assertEquals(2, row.getInteger("loginTimes").intValue());
        assertEquals("13800000000", row.getString("mobileNumber"));

        assertTrue(UserService.changePassword("13800000000", "new-pass").isSuccess());
        assertTrue(UserService.updateAvatar(user.getUserId(), "a.png").isSuccess());
        // updateUser finds the user by userName and can move it to a new mobile number, as the
        // joined mobileNumber below shows.
        assertTrue(UserService.updateUser(json("{userName:'13800000000',email:'u@example.com',mobileNumber:'13700000000'}", User.class)).isSuccess());
        row = Database.select("User", "email,avatar,password,Mobile.mobileNumber", "{userName}={?13800000000}", "");
        assertEquals("u@example.com a.png new-pass 13700000000", row.getString("email") + " " + row.getString("avatar") + " " + row.getString("password") + " " + row.getString("mobileNumber"));
        // A User with neither name nor id is rejected with a message.
        assertEquals("用户对象不明确。", UserService.updateUser(new User()).getMessage());
        // 13700000000 now belongs to the user, so adding it again fails. A Mobile with no number
        // fails too.
        assertFalse(MobileService.addMobile(new Mobile(null, "13700000000")).isSuccess());
        assertFalse(MobileService.addMobile(new Mobile()).isSuccess());

        Result<Token> token = TokenService.addToken("member", user.getUserId(), new Date(System.currentTimeMillis() + 60000), "info");
        assertTrue(token.isSuccess());
        // getToken returns the very object addToken created, so issued tokens are held in memory.
        // A token inserted straight into the table is still found.
        assertSame(token.getReturnValue(), TokenService.getToken(token.getReturnValue().getToken()));
        assertTrue(TokenService.updateToken(token.getReturnValue()).isSuccess());
        Token stored = new Token();
        stored.setToken("STORED");
        stored.setExpiredTime(new Date(System.currentTimeMillis() + 60000));
        assertTrue(Database.insert("Token", stored).isSuccess());
        assertEquals("STORED", TokenService.getToken("STORED").getToken());
        // An unknown token gives null rather than a failed Result.
        assertNull(TokenService.getToken("MISSING"));

        assertTrue(VerificationCodeService.addVerificationCode(json("{type:'mobile',object:'13800000000'}", VerificationCode.class)).isSuccess());
        // The third argument sets the code length to 4. The call adds a second row for the number,
        // which is why the count below is 2.
        Result<?> code = VerificationCodeService.generateVerificationCode("mobile", "13800000000", 4, 10);
        assertEquals(4, ((VerificationCode) code.getReturnValue()).getCode().length());
        assertEquals(2, Database.count("VerificationCode", "{object}={?13800000000}"));
        assertFalse(VerificationCodeService.addVerificationCode(null).isSuccess());
    }

    @Test
    public void loginComparesNamesAndPasswordsExactly() throws Exception {
        assertTrue(UserService.addUser(json("{userName:'CaseUser',password:'Abc#1'}", User.class)).isSuccess());
        // A password that differs only in case is wrong, and a user name that differs only in case
        // is unknown.
        assertEquals("密码不正确。", UserService.login("CaseUser", "abc#1", null).getMessage());
        assertEquals("用户名不存在。", UserService.login("caseuser", "Abc#1", null).getMessage());
        assertTrue(UserService.login("CaseUser", "Abc#1", null).isSuccess());
    }

    @Test
    public void aVisibleModuleReadsBackVisible() throws Exception {
        assertTrue(ModuleService.addMoudle(json("{parentId:7,name:'video',visible:true}", com.calrefen.entities.Module.class)).isSuccess());
        // visible must come back as the JSON literal true.
        assertTrue(Json.toJson(ModuleService.getModule(7).get(0)).contains("\"visible\":true"));
    }

    @Test
    public void aPrefixedSetBesideTheUnprefixedOneIsMadeAndUsed() throws Exception {
        // Both fields are private statics, so reflection is used to point Database at another
        // folder and config file.
        java.lang.reflect.Field file = com.calrefen.Config.class.getDeclaredField("filename"), path = com.calrefen.Path.class.getDeclaredField("applicationPath");
        file.setAccessible(true);
        path.setAccessible(true);
        String given = com.calrefen.Config.getFilename(), folder = com.calrefen.Path.getApplicationPath();
        // another application's folder: config.xml with the prefix on the provider, and the models it keeps
        java.nio.file.Path other = java.nio.file.Files.createTempDirectory("b2fresh");
        // The copy adds prefix b2fresh_ to the mysql provider and leaves everything else alone. If
        // the attribute text does not match exactly, the copy stays unprefixed.
        java.nio.file.Files.write(other.resolve("config.xml"), new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(given)), "utf-8")
                .replace("name=\"mysql\" type=\"mysql\"", "name=\"mysql\" type=\"mysql\" prefix=\"b2fresh_\"").getBytes("utf-8"));
        try (java.sql.Connection con = Database.getConnection()) { // the unprefixed set stays (emptyTables made it)
            // Dropping the prefixed tables first means init has to create them, so the test covers
            // making the set rather than reusing one from an earlier run.
            con.createStatement().execute("drop table if exists b2fresh_contact, b2fresh_contactgroup, b2fresh_token, b2fresh_verificationcode, "
                    + "b2fresh_user, b2fresh_mobile, b2fresh_app, b2fresh_device, b2fresh_module, b2fresh_log");
        }
        file.set(null, other.resolve("config.xml").toString());
        path.set(null, other.toString());
        // init rereads the swapped config, so the services now use the b2fresh_ tables.
        Database.init();
        try {
            assertTrue(UserService.addUser(json("{userName:'prefixed',password:'p1',mobileNumber:'13600000000'}", User.class)).isSuccess());
            assertTrue(UserService.exists("prefixed", "p1"));
            assertTrue(ModuleService.addMoudle(json("{parentId:9,name:'prefixed'}", com.calrefen.entities.Module.class)).isSuccess());
            assertEquals(1, ModuleService.getModule(9).size());
        } finally {
            file.set(null, given);
            path.set(null, folder);
            // Restoring both fields and calling init again returns Database to the unprefixed
            // tables. The check below shows the prefixed user is not visible there.
            Database.init();
        }
        assertFalse(UserService.exists("prefixed"));
    }

    @Test
    public void keysAreReadFromThisDatabaseAloneBesideAnotherWithTheSameTables() throws Exception {
        // the same tables, with their keys, in the second database build/mariadb.sh lets the calrefen user see
        try (java.sql.Connection con = Database.getConnection(); java.sql.Statement st = con.createStatement()) {
            // user is dropped before mobile and created after it, because user's foreign key
            // refers to mobile.
            st.execute("drop table if exists calrefen_other.user, calrefen_other.mobile");
            for (String table : new String[] { "mobile", "user" }) {
                java.sql.ResultSet rs = st.executeQuery("show create table " + table);
                rs.next();
                // Column 2 of show create table holds the DDL. Qualifying the double-quoted table
                // and REFERENCES names builds the copies in calrefen_other, with their foreign key
                // pointing into that schema.
                st.execute(rs.getString(2).replace("TABLE \"", "TABLE calrefen_other.\"").replace("REFERENCES \"", "REFERENCES calrefen_other.\""));
            }
        }
        new java.io.File(Database.getConfigPath(), "mysql/models/user.xml").delete(); // read anew from the database
        Database.init();
        String user = Database.getModel("User").toXML();
        // The counts come from splitting the XML: one primary key, userId twice (the field and its
        // key) and one foreign key. Keys read from both schemas would double these counts.
        assertEquals(user, 1, user.split("<primary-key").length - 1);
        assertEquals(user, 2, user.split("name=\"userId\"").length - 1); // the field and its key
        assertEquals(user, 1, user.split("<foreign-key").length - 1);
        // Adding a user afterwards shows that the rebuilt model still works for inserts.
        assertTrue(UserService.addUser(json("{userName:'beside',password:'p1',mobileNumber:'13500000000'}", User.class)).isSuccess());
    }

    @Test
    public void contactsAndGroups() throws Exception {
        // A contact is one-way and lands in the owner's default group, so 我的好友 holds 2 after the
        // two adds.
        assertTrue(ContactService.addContact(json("{ownerUserId:'u1',contactUserId:'u2'}", Contact.class)).isSuccess());
        assertTrue(ContactService.addContact(json("{ownerUserId:'u1',contactUserId:'u3'}", Contact.class)).isSuccess());
        assertTrue(ContactService.isContact("u1", "u2"));
        assertFalse(ContactService.isContact("u2", "u1"));
        ContactGroup friends = ContactGroupService.getGroupByName("u1", "我的好友");
        assertEquals(2, friends.getCount());
        // A group that still has members cannot be deleted.
        assertEquals("不能删除有成员的分组。", ContactGroupService.deleteContactGroup(friends.getGroupId()).getMessage());

        assertTrue(ContactGroupService.addContactGroup("u1", "family").isSuccess());
        // Group names are unique per user. A null user and an empty name each get their own
        // message.
        assertEquals("分组名称已存在。", ContactGroupService.addContactGroup("u1", "family").getMessage());
        assertEquals("用户编号为空。", ContactGroupService.addContactGroup(null, "x").getMessage());
        assertEquals("分组名称为空。", ContactGroupService.addContactGroup("u1", "").getMessage());
        ContactGroup family = ContactGroupService.getGroupByName("u1", "family");
        family.setName("relatives");
        assertTrue(ContactGroupService.updateContactGroup(family).isSuccess());
        assertEquals("relatives", ContactGroupService.getGroupByGroupId(family.getGroupId()).getName());
        // u1 now has the default group and relatives, hence 2.
        assertEquals(2, ContactGroupService.getGroup("u1").size());
        assertTrue(ContactGroupService.deleteContactGroup(family.getGroupId()).isSuccess());
        // Deleting the same group again reports it missing rather than succeeding.
        assertEquals("分组不存在。", ContactGroupService.deleteContactGroup(family.getGroupId()).getMessage());
        // A null contact gives 101 as the Result's code.
        assertEquals(101L, ContactService.addContact(null).getCode().longValue());
    }

    @Test
    public void appsDevicesAndModules() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 1024-bit RSA keys are used. The MIME encoder breaks the public key into lines, and these
        // are removed before the key goes into JSON.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String publicKey = Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded());
        String privateKey = Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded());
        App app = json(String.format("{appId:'app1',publicKey:'%s',privateKey:'%s'}", publicKey.replaceAll("\\s", ""), privateKey), App.class);
        assertTrue(AppService.addApp(app).isSuccess());
        assertEquals(privateKey, AppService.getAppByAppId("app1").getPrivateKey());
        assertNull(AppService.getAppByAppId(""));
        String random = "1aB9";
        StringBuilder expected = new StringBuilder();
        // Each character of random is looked up in StringUtils.BASIC_CHARS, and the public key's
        // character at that index is appended. So if '1' sits at index k, the expected text starts
        // with the key's kth character.
        for (char c : random.toCharArray()) expected.append(app.getPublicKey().charAt(StringUtils.BASIC_CHARS.indexOf(c)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPublic());
        // PKCS#1 v1.5 with the public key, then Base64. getToken accepts it for random 1aB9, and
        // changing one character of random gives failure.
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(expected.toString().getBytes("utf-8")));
        Result<Token> token = AppService.getToken("app1", random, encrypted);
        assertTrue(token.isSuccess());
        // The issued token is stored with grant set to the app id.
        assertEquals(1, Database.count("Token", String.format("{token}={?%s} and {grant}={?app1}", token.getReturnValue().getToken())));
        assertEquals("failure", AppService.getToken("app1", "1aB8", encrypted).getMessage());
        assertFalse(AppService.getToken(null, random, encrypted).isSuccess());
        // Here 101 comes back as addApp's return value rather than as a code.
        assertEquals(101L, ((Number) AppService.addApp(null).getReturnValue()).longValue());

        // Devices are inserted straight into the table rather than through DeviceService.
        for (String device : new String[] { "{userId:'u1',uuid:'d1',status:1}", "{userId:'u1',uuid:'d2',status:2}" })
            assertTrue(Database.insert("Device", json(device, Device.class)).isSuccess());
        EntitySet<Device> devices = DeviceService.getUserDevice("u1");
        assertEquals(2, devices.size());
        Device first = DeviceService.getDeviceByUUID("d2");
        assertNotNull(first);
        // The id of device d1 is read from its row and then looked up through the service.
        assertNotNull(DeviceService.getDeviceByDeviceID(Database.select("Device", "deviceId", "{uuid}={?d1}", "").getLong("deviceId")));
        assertNull(DeviceService.getDeviceByUUID("none"));

        assertTrue(ModuleService.addMoudle(json("{parentId:0,name:'news',levelCode:'001',sorting:2}", com.calrefen.entities.Module.class)).isSuccess());
        assertTrue(ModuleService.addMoudle(json("{parentId:0,name:'shop',levelCode:'002',sorting:1,visible:false}", com.calrefen.entities.Module.class)).isSuccess());
        assertTrue(ModuleService.exists(0, "news"));
        // A duplicate name under the same parent is refused with a message that names it.
        assertEquals("模型news已存在!", ModuleService.addMoudle(json("{parentId:0,name:'news'}", com.calrefen.entities.Module.class)).getMessage());
        // news and shop both have parent 0, but shop is not visible, so only news is returned.
        assertEquals(1, ModuleService.getModule(0).size());
        assertEquals("news", ModuleService.getModules(null, 0).get(0).getString("name"));
        assertFalse(ModuleService.addMoudle(null).isSuccess());
    }
}
