/*
 * Base for a network server that tracks connected clients by address and holds named services,
 * while subclasses supply the client map, start, stop and send. Services live in a
 * case-insensitive map created on first access, and addService links each service back to its
 * server before storing it.
 */
package com.calrefen.net;

import com.calrefen.Result;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.CaseInsensitiveMap;

public abstract class Server {

    public static final String TYPE_SOCKET = "socket";

    private String name;
    private Map<String, Service> services;

    public abstract Map<String, Client> getClients();

    public abstract void start();
    public abstract void stop();
    public abstract Result<?> send(Message message);

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public Map<String, Service> getServices() {
        if(services == null) services = new CaseInsensitiveMap<String, Service>();
        return services;
    }

    public void setServices(Map<String, Service> services) { this.services = services; }

    public void addService(String name, Service service) {
        service.setServer(this);
        this.getServices().put(name, service);
    }

    public Service getService(String name) {
        return this.getServices().containsKey(name) ? this.getServices().get(name) : null;
    }

    /**
     * Returns the services whose class is modelType or a subtype of it; getServices(Service.class)
     * returns all of them.
     */
    public List<Service> getServices(Class<?> modelType) {
        List<Service> list = new ArrayList<Service>();

        for(Map.Entry<String, Service> entry : this.getServices().entrySet()){
            if(modelType.isAssignableFrom(entry.getValue().getClass()))
                list.add(entry.getValue());
        }

        return list;
    }

    /**
     * A subclass returning a null client map makes every address count as offline.
     */
    public boolean isOnLine(String address){
        return this.getClients() != null ? this.getClients().containsKey(address) : false;
    }
}
