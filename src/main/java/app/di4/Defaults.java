/*
 * Creates a fresh a_2 once, at class load, passes it to invoke on a FirmwareSearchDispatcher built
 * with 4, then publishes it as configuration.
 */
package app.di4;

import com.evrerex.firmwaredownload.search.FirmwareSearchDispatcher;

import hh.a_2;

public abstract class Defaults {


        public static final a_2 configuration;

        static {
                FirmwareSearchDispatcher dispatcher = new FirmwareSearchDispatcher(4);
                a_2 module = new a_2();
                dispatcher.invoke(module);
                configuration = module;
        }


}
