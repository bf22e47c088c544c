package bg.secondhand.remix.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import io.netty.channel.EventLoopGroup;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Replacement for the app's backend, for running the app here: the socket.io side (netty-socketio,
 * engine.io v3, which the app's socket.io-client 1.x speaks). Sends "connection" {connected} on
 * connect, keeps each socket's last "subscribe" {productIds:[...]} as its set of product ids, and
 * sends "notify" {id, time} and "soldProduct" {id} to the sockets subscribed to that product;
 * "launch" {time} goes to every socket.
 */
final class SocketHub {

    private final SocketIOServer server;
    private final Map<UUID, Set<Integer>> subscriptions = new ConcurrentHashMap<>();

    SocketHub(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setBossThreads(1);
        config.setWorkerThreads(2);
        config.setPingInterval(2000);
        config.setPingTimeout(5000);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            subscriptions.put(client.getSessionId(), Collections.<Integer>emptySet());
            client.sendEvent("connection", RemixServer.map("connected", true));
        });
        server.addDisconnectListener(client -> subscriptions.remove(client.getSessionId()));
        server.addEventListener("subscribe", Object.class,
                (client, data, ack) -> subscriptions.put(client.getSessionId(), productIds(data)));
    }

    /** Reads {"productIds": [..]} (or a bare list) as written by the app's SubscribeRequest. */
    private static Set<Integer> productIds(Object data) {
        Object ids = data instanceof Map ? ((Map<?, ?>) data).get("productIds") : data;
        Set<Integer> set = new LinkedHashSet<>();
        if (ids instanceof Collection) {
            for (Object id : (Collection<?>) ids) {
                int value = RemixServer.toInt(String.valueOf(id), -1);
                if (value >= 0) {
                    set.add(value);
                }
            }
        }
        return Collections.unmodifiableSet(set);
    }

    void start() {
        server.start();
    }

    /**
     * Shuts netty's event loops down without the library's default 2 s quiet period each, so
     * tests can start and stop servers quickly; the library's own stop then finds them done.
     */
    void stop() {
        for (String name : new String[]{"bossGroup", "workerGroup"}) {
            try {
                Field field = SocketIOServer.class.getDeclaredField(name);
                field.setAccessible(true);
                ((EventLoopGroup) field.get(server)).shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
            } catch (ReflectiveOperationException | RuntimeException e) {
                // left to server.stop() below
            }
        }
        server.stop();
    }

    int port() {
        return server.getConfiguration().getPort();
    }

    /** time = seconds the reservation lasts, -1 when it ended. */
    void notifyReservation(int productId, int time) {
        sendToSubscribers(productId, "notify", RemixServer.map("id", productId, "time", time));
    }

    void sold(int productId) {
        sendToSubscribers(productId, "soldProduct", RemixServer.map("id", productId));
    }

    void launch(int time) {
        server.getBroadcastOperations().sendEvent("launch", RemixServer.map("time", time));
    }

    private void sendToSubscribers(int productId, String event, Object payload) {
        for (SocketIOClient client : server.getAllClients()) {
            if (subscriptions.getOrDefault(client.getSessionId(), Collections.<Integer>emptySet())
                    .contains(productId)) {
                client.sendEvent(event, payload);
            }
        }
    }

    int clientCount() {
        return server.getAllClients().size();
    }

    /** Product ids some connected socket is subscribed to. */
    Set<Integer> subscribedIds() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Set<Integer> set : subscriptions.values()) {
            ids.addAll(set);
        }
        return ids;
    }
}
