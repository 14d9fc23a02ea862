// Stand-in for DSBridge (not served by any registry): answers a call of the page. With two
// methods it is no functional interface, so a lambda never converts to it.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();
}
