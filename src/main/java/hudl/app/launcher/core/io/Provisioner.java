/*
 * Contract for supplying a value of type T on demand.
 */
package hudl.app.launcher.core.io;

public interface Provisioner<T> {

    T get();

}
