/*
 * Wraps an image flow from ImageSources.create, fed with deps.a and the value 30, in a w4.f_2.
 */
package qualara.remote;

import app.camera.util.ImageSources;

public final class LiveViewFactory implements w4.n_2 {
    @Override
    public final Object a(v4.m_2 params, F4.g_2 deps, ie.c_2 continuation) {
        S0.b_2 flow = ImageSources.create(new v4.b_2(30), deps.a, 1);
        return new w4.f_2(flow);
    }
}
