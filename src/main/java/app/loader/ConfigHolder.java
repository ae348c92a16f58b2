/*
 * Exposes a LoaderConfig through a single getter.
 */
package app.loader;

public interface ConfigHolder {

    LoaderConfig getConfig();
}
