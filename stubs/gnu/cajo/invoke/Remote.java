/*
 * Stand-in for gnu.cajo.invoke.Remote (cajo is not served by any registry): makes an object
 * callable from another JVM through the JDK's RMI, bound by name in a registry on loopback.
 */
package gnu.cajo.invoke;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Method;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public final class Remote {

    /** What a client holds of a bound item: a remote call by method name. */
    public interface Invoker extends java.rmi.Remote {
        Object invoke(String method, Object args) throws Exception;
    }

    private static final class Item extends UnicastRemoteObject implements Invoker {

        private static final long serialVersionUID = 1L;

        private final transient Object item;

        Item(Object item) throws java.rmi.RemoteException {
            super(0, null, LOOPBACK);
            this.item = item;
        }

        public Object invoke(String method, Object args) throws Exception {
            return Remote.invoke(item, method, args);
        }
    }

    /** Server sockets on 127.0.0.1 only. */
    private static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

    private Remote() {
    }

    /**
     * Binds item under name in a registry on 127.0.0.1:port, made for it when there is none.
     */
    public static Registry bind(Object item, String name, int port) throws Exception {
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        Registry registry;
        try {
            registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
        } catch (java.rmi.server.ExportException e) {
            registry = LocateRegistry.getRegistry("127.0.0.1", port);
        }
        registry.rebind(name, new Item(item));
        return registry;
    }

    /**
     * Looks up an item by its URL, "//host:port/name".
     */
    public static Object getItem(String url) throws Exception {
        String address = url.substring(2, url.indexOf('/', 2));
        String name = url.substring(url.indexOf('/', 2) + 1);
        int colon = address.indexOf(':');
        return LocateRegistry.getRegistry(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)))
                .lookup(name);
    }

    /**
     * Calls method on item, remote or local; args is null for none, an Object[] for several, or
     * the single argument.
     */
    public static Object invoke(Object item, String method, Object args) throws Exception {
        if (item instanceof Invoker)
            return ((Invoker) item).invoke(method, args);
        Object[] values = args == null ? new Object[0] : args instanceof Object[] ? (Object[]) args : new Object[] {args};
        for (Method m : item.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == values.length) {
                try {
                    return m.invoke(item, values);
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(item.getClass().getName() + "." + method);
    }
}
