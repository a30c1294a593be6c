package com.calrefen.net;

import org.dom4j.Node;

/**
 * A service hosted by a Server, created from a /config/network/server/service node whose
 * attributes fill its fields.
 */
public abstract class Service {

    private String name;
    /**
     * Null until setServer is called; NotificationService.send uses it without a check.
     */
    private Server server;

    public String getName() { return name; }

    public Server getServer() { return server; }

    public void setServer(Server server) { this.server = server; }

    /**
     * Reads settings beyond the node's attributes; nothing by default.
     */
    public void initConfig(Node node) {
    }
}
