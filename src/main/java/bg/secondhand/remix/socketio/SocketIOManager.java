/*
 * Keeps one socket.io client connection for the app and turns its incoming events into EventBus
 * posts. getInstance builds the socket once, using the developer socket address from preferences
 * in developer mode and otherwise the production host with port 9000. registerSocketIO attaches
 * the four listeners and then connects; unregisterSocketIO disconnects and then detaches those
 * same listener objects. Each listener parses the first event argument with Gson into a response
 * model and posts the matching event only when something subscribes to it. When no one subscribes
 * to notify or sold-product events, every product manager is flagged to reload instead. subscribe
 * emits the product ids the client wants updates for.
 */
package bg.secondhand.remix.socketio;

import static bg.secondhand.remix.socketio.enums.SocketIOHandler.CONNECTED;
import static bg.secondhand.remix.socketio.enums.SocketIOHandler.LAUNCH;
import static bg.secondhand.remix.socketio.enums.SocketIOHandler.NOTIFY;
import static bg.secondhand.remix.socketio.enums.SocketIOHandler.SOLD_PRODUCT;

import android.support.annotation.NonNull;
import android.util.Log;

import bg.secondhand.remix.socketio.enums.SocketIOEmit;
import bg.secondhand.remix.socketio.enums.SocketIOHandler;
import bg.secondhand.remix.socketio.events.ConnectedEvent;
import bg.secondhand.remix.socketio.events.LaunchEvent;
import bg.secondhand.remix.socketio.events.NotifyEvent;
import bg.secondhand.remix.socketio.events.SoldProductEvent;
import bg.secondhand.remix.socketio.model.ConnectionResponse;
import bg.secondhand.remix.socketio.model.LaunchResponse;
import bg.secondhand.remix.socketio.model.NotifyResponse;
import bg.secondhand.remix.socketio.model.SoldProductResponse;
import bg.secondhand.remix.socketio.model.SubscribeRequest;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOManager {

  /**
   * Singleton set by getInstance; the instance methods below call through this field rather than
   * this, which works because every instance is obtained from getInstance.
   */
  private static SocketIOManager socketManager;
  private Socket socket;
  private Gson gson;
  private JsonParser jsonParser;
  /**
   * Used only by getDefaultDevSocket to build the default developer address.
   */
  private static final String SOCKETIO_DEV_SERVER = "http://192.168.20.8";
  private static final String SOCKETIO_STAGING_SERVER = "http://staging.shop-bg.example";
  private static final String SOCKETIO_PROD_SERVER = "https://shop-eu.example";
  private static final int SOCKETIO_PORT = 9000;

  private SocketIOManager() {
    try {
      // In developer mode the stored string is used as it is, so it must already carry its port;
      // otherwise the host is joined to port 9000 with ":". IO.socket only builds the client and
      // nothing connects until connect(). A malformed address throws URISyntaxException, which is
      // printed, and socket, gson and jsonParser then stay null.
      socket = IO.socket(PreferenceUtils.get().isDeveloperMode() ? PreferenceUtils.get().getDeveloperSocket() : SOCKETIO_PROD_SERVER + ":" + SOCKETIO_PORT);
      gson = new Gson();
      jsonParser = new JsonParser();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * Creates the manager on the first call and returns that same object on every later call.
   */
  public static SocketIOManager getInstance() {
    if (socketManager == null) {
      socketManager = new SocketIOManager();
    }
    return socketManager;
  }

  /**
   * Attaches the listeners before connecting, so each handler is in place when events start to
   * arrive.
   */
  public void registerSocketIO() {
    socketManager.registerListener(CONNECTED);
    socketManager.registerListener(NOTIFY);
    socketManager.registerListener(SOLD_PRODUCT);
    socketManager.registerListener(LAUNCH);
    socketManager.connect();
  }

  /**
   * socket.off removes a listener by the object it was given, which is why the listeners are kept
   * in fields and the same instances are passed here as in registerSocketIO.
   */
  public void unregisterSocketIO() {
    socketManager.disconnect();
    socketManager.unregisterListener(CONNECTED);
    socketManager.unregisterListener(NOTIFY);
    socketManager.unregisterListener(SOLD_PRODUCT);
    socketManager.unregisterListener(LAUNCH);
  }

  private void connect() {
    socket.connect();
  }

  private void disconnect() {
    socket.disconnect();
  }

  /**
   * Maps each handler constant to its event name and its listener field; the default branch is not
   * reached by any of the four constants.
   */
  private void registerListener(@NonNull SocketIOHandler handler) {
    switch (handler) {
      case NOTIFY:
        socket.on(NOTIFY.getEvent(), onNotifyListener);
        break;
      case CONNECTED:
        socket.on(CONNECTED.getEvent(), onConnectedListener);
        break;
      case SOLD_PRODUCT:
        socket.on(SOLD_PRODUCT.getEvent(), onSoldProductListener);
        break;
      case LAUNCH:
        socket.on(LAUNCH.getEvent(), onLaunchListener);
        break;
      default:
        break;
    }
  }

  private void unregisterListener(@NonNull SocketIOHandler handler) {
    switch (handler) {
      case NOTIFY:
        socket.off(NOTIFY.getEvent(), onNotifyListener);
        break;
      case CONNECTED:
        socket.off(CONNECTED.getEvent(), onConnectedListener);
        break;
      case SOLD_PRODUCT:
        socket.off(SOLD_PRODUCT.getEvent(), onSoldProductListener);
        break;
      case LAUNCH:
        socket.off(LAUNCH.getEvent(), onLaunchListener);
        break;
      default:
        break;
    }
  }

  /**
   * Gson turns the request into JSON text and org.json parses it back into a JSONObject, the form
   * socket.emit sends as a JSON payload. If that parse throws JSONException, the error is printed
   * and nothing is emitted.
   */
  public void subscribe(List<Integer> productIds) {
    try {
      SubscribeRequest subscribeRequest = new SubscribeRequest(productIds);
      JSONObject jsonObject = new JSONObject(gson.toJson(subscribeRequest));
      socket.emit(SocketIOEmit.SUBSCRIBE.getEvent(), jsonObject);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * args[0] is turned into text and parsed, and the cast requires it to be a JSON object. Parsing
   * is skipped entirely when no ConnectedEvent subscriber exists.
   */
  private Emitter.Listener onConnectedListener = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.d("ShopApp", "SocketIO  onConnect");
      if (EventBus.getDefault().hasSubscriberForEvent(ConnectedEvent.class)) {
        JsonObject dataObject = (JsonObject) jsonParser.parse(args[0].toString());
        ConnectionResponse model = gson.fromJson(dataObject, ConnectionResponse.class);
        EventBus.getDefault().post(new ConnectedEvent(model));
      }
    }
  };

  /**
   * With no NotifyEvent subscriber the change itself is dropped, and every manager is told to
   * reload, so its product data is fetched again later instead.
   */
  private Emitter.Listener onNotifyListener = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.d("ShopApp", "SocketIO  onNotify");
      if (EventBus.getDefault().hasSubscriberForEvent(NotifyEvent.class)) {
        JsonObject dataObject = (JsonObject) jsonParser.parse(args[0].toString());
        NotifyResponse model = gson.fromJson(dataObject, NotifyResponse.class);
        EventBus.getDefault().post(new NotifyEvent(model));
      } else {
        AllManagersUtil.setReloadProducts(true);
      }
    }
  };

  /**
   * Same pattern as notify: the sold id is posted when there is a subscriber; otherwise all
   * managers are flagged to reload.
   */
  private Emitter.Listener onSoldProductListener = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.d("ShopApp", "SocketIO  onSold");
      if (EventBus.getDefault().hasSubscriberForEvent(SoldProductEvent.class)) {
        JsonObject dataObject = (JsonObject) jsonParser.parse(args[0].toString());
        SoldProductResponse model = gson.fromJson(dataObject, SoldProductResponse.class);
        EventBus.getDefault().post(new SoldProductEvent(model));
      } else {
        AllManagersUtil.setReloadProducts(true);
      }
    }
  };

  /**
   * A launch event that arrives with no LaunchEvent subscriber is only logged and then dropped,
   * with no reload fallback.
   */
  private Emitter.Listener onLaunchListener = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      Log.d("ShopApp", "SocketIO  onLaunch");
      if (EventBus.getDefault().hasSubscriberForEvent(LaunchEvent.class)) {
        JsonObject dataObject = (JsonObject) jsonParser.parse(args[0].toString());
        LaunchResponse model = gson.fromJson(dataObject, LaunchResponse.class);
        EventBus.getDefault().post(new LaunchEvent(model));
      }
    }
  };

  /**
   * Builds the developer-mode default in the same host:port form the constructor uses for
   * production.
   */
  public static String getDefaultDevSocket() {
    return SOCKETIO_DEV_SERVER + ":" + SOCKETIO_PORT;
  }

}
