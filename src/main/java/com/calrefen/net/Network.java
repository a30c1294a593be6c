/*
 * Builds named Server instances with their services from the /config/network section of Config,
 * and checks connectivity. getServers creates the server map on first use, starting each server
 * before storing it, and later calls reuse it. getServer returns the configured default or falls
 * back to any available server. isReachable pings a host through the platform shell, and
 * isNetworkConnected relies on it off Android; SocketClient calls isNetworkConnected before each
 * reconnect attempt.
 */
package com.calrefen.net;

import com.calrefen.Config;
import com.calrefen.Result;
import com.calrefen.log.Logger;
import com.calrefen.utils.ClassUtils;
import com.calrefen.utils.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.dom4j.Node;

public class Network {

    private static String defaultServerName;
    /**
     * Stays null when the config has no network node or no server nodes, so each later call reads
     * the config again; once built, names are matched without regard to case.
     */
    private static Map<String, Server> servers;

    public static Map<String, Server> getServers(){
        if(servers == null) {
            Node networkNode = Config.selectSingleNode("/config/network");

            if(networkNode != null){
                List serverNodes = Config.selectNodes(networkNode, "server");
                if(serverNodes != null && serverNodes.size() > 0) {

                    // The default name is read only when at least one server node exists.
                    defaultServerName = Config.getString(networkNode, "@default");
                    servers = new CaseInsensitiveMap();

                    for (Object obj : serverNodes) {

                        Node serverNode = (Node) obj;
                        String name = Config.getString(serverNode, "@name");
                        //没有名称的服务器配置跳过
                        if(StringUtils.isNullOrEmpty(name)) {
                            Logger.error("Can't find name in server config %s", serverNode.asXML());
                            continue;
                        }

                        String type = Config.getString(serverNode, "@type");

                        //如果没有设置类型，则默认为Socket
                        if(StringUtils.isNullOrEmpty(type)) type = Server.TYPE_SOCKET;

                        Server server = null;

                        // Only the socket type builds a server; any other type leaves server null
                        // and the entry is dropped without a log message.
                        if(Server.TYPE_SOCKET.equalsIgnoreCase(type)) {
                            int port = Config.getInteger(serverNode, "@port");

                            //端口不在有效范围内，则跳过进入下一个
                            if(!(port > 1024 && port < 65535)) {
                                Logger.error("Port is error in server config %s", serverNode.asXML());
                                continue;
                            }

                            try {
                                // SocketServer is created by reflection with the port as its
                                // constructor argument.
                                server = (Server) ClassUtils.createInstance(Class.forName("com.calrefen.net.SocketServer"), port);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        if(server != null) {
                            List serviceNodes = Config.selectNodes(serverNode, "service");
                            if(serviceNodes != null && serviceNodes.size() > 0) {
                                for(Object obj2 : serviceNodes){
                                    Node node   = (Node)obj2;
                                    String serviceType = Config.getString(node, "@type");
                                    Service service = null;
                                    // "notification" is shorthand for the built-in
                                    // NotificationService; any other type value is treated as a
                                    // fully qualified class name, and a failure to load it drops
                                    // only that service.
                                    if(Message.TYPE_NOTIFICATION.equalsIgnoreCase(serviceType)) {
                                        try {
                                            service = (Service)Config.getObject(node, Class.forName("com.calrefen.net.services.NotificationService"));
                                        } catch (ClassNotFoundException | RuntimeException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            service = (Service)Config.getObject(node, Class.forName(serviceType));
                                        } catch (ClassNotFoundException | RuntimeException e) {
                                            Logger.error("Can't found class %s", serviceType);
                                        }
                                    }
                                    // Services without a name are dropped; initConfig runs before
                                    // the service is attached to the server.
                                    if(service != null && !StringUtils.isNullOrEmpty(service.getName())) {
                                        service.initConfig(node);
                                        server.addService(service.getName(), service);
                                    }
                                }
                            }
                            // The server is started before it is published in the map.
                            server.start();
                            servers.put(name, server);
                        }
                    }

                }
            }
        }
        return servers;
    }

    public static Server getServer() {
        Map<String, Server> servers = getServers();

        if(servers != null && servers.size() > 0) {
            if(!StringUtils.isNullOrEmpty(defaultServerName) && servers.containsKey(defaultServerName)) {
                return servers.get(defaultServerName);
            } else {
                return servers.values().iterator().next();
            }
        }

        return null;
    }

    /**
     * Lookup ignores case; returns null when the name is unknown or no servers exist.
     */
    public static Server getServer(String name){
        Map<String, Server> servers = getServers();

        if(servers != null && servers.size() > 0)
            return servers.get(name);

        return null;
    }


    /**
     * Sends one echo request and treats the host as reachable only when the output contains "ttl="
     * in any case, which ping prints for a received reply.
     */
    public static boolean isReachable(String host) {
        //主机名只允许字母、数字、点、冒号和连字符，防止命令注入
        if(host == null || !host.matches("[A-Za-z0-9][A-Za-z0-9._:-]*"))
            return false;

        Result result;
        // Windows ping takes -n for the count, other systems take -c.
        if(com.calrefen.Runtime.isWindows())
            result = com.calrefen.Runtime.run(new String[]{"cmd", "/c", "ping -n 1 " + host});
        else
            result = com.calrefen.Runtime.run(new String[]{"sh", "-c", "ping -c 1 " + host});

        if(result.isSuccess() && !StringUtils.isNullOrEmpty((String)result.getReturnValue())) {
            Pattern pattern = Pattern.compile("ttl\\=\\d+", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
            Matcher matcher = pattern.matcher((String)result.getReturnValue());
            return matcher.find();
        }

        return false;
    }

    /**
     * On Android the answer comes from the application object through reflection; only a result
     * equal to Boolean true counts as connected, so a null or missing instance means disconnected.
     */
    public static boolean isNetworkConnected() {
        boolean isConnected = false;
        if(com.calrefen.Runtime.isAndroid()) {
            Object object = ClassUtils.invoke("com.calrefen.android.Application" , "getInstance", new Class[0], true);
            if(object != null) {
                isConnected = new Boolean(true).equals(ClassUtils.invoke(object, "isNetworkConnected", new Class[0]));
            }
        } else {
            // Off Android, connectivity is judged by pinging /config/network/@ping, by default a public DNS address.
            String host = Config.getString("/config/network/@ping");
            isConnected = isReachable(StringUtils.isNullOrEmpty(host) ? "8.8.8.8" : host);
        }

        return isConnected;
    }

    public static void main(String[] args) {
        Logger.debug("isNetworkConnected:" + isNetworkConnected());
    }

}
