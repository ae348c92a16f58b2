/*
 * Builds one of two objects on each invoke(), chosen by the variant given at construction. Both
 * paths read the current display rotation from the PreviewView held in the MultiFactory's
 * secondary field. They store it on the builder's Y_2 under Q_2.p0, build a config from those
 * values with d0_2.b, pass it to Q_2.s and wrap it. Variant 0 also stores 0 under N_2.e and
 * returns a D_2. Any other variant stores the rotation again under Q_2.q0 and returns an a0_2
 * whose p field is set to a0_2.w.
 */
package app.ble;

import D.a0_2;
import D.A_2;
import D.D_2;
import D.s_2;

import F.c_2;
import F.d0_2;
import F.e0_2;
import F.N_2;
import F.Q_2;
import F.Y_2;

import androidx.camera.view.PreviewView;

import app.multiplex.MultiFactory;

public final class CameraPreviewFactory implements se.a_2
{
    public final int variant;
    public final MultiFactory binding;

    public CameraPreviewFactory(final MultiFactory binding, final int variant) {
        this.variant = variant;
        this.binding = binding;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                final A_2 builder = new A_2(0);
                final PreviewView previewView = (PreviewView)this.binding.secondary;
                // The PreviewView must be attached to a window here, because View.getDisplay
                // returns null otherwise and the getRotation call would throw.
                final int rotation = previewView.getDisplay().getRotation();
                final c_2 rotationOption = Q_2.p0;
                Integer value = rotation;
                final Y_2 options = builder.e;
                options.p(rotationOption, value);
                options.p(N_2.e, 0);
                final N_2 config = new N_2(d0_2.b(options));
                Q_2.s(config);
                return new D_2(config);
            }
            default: {
                final s_2 builder = new s_2(1);
                final PreviewView previewView = (PreviewView)this.binding.secondary;
                final int rotation = previewView.getDisplay().getRotation();
                final c_2 rotationOption = Q_2.p0;
                Integer value = rotation;
                final Y_2 options = builder.d;
                options.p(rotationOption, value);
                options.p(Q_2.q0, rotation);
                final e0_2 config = new e0_2(d0_2.b(options));
                Q_2.s(config);
                final a0_2 useCase = new a0_2(config);
                useCase.p = a0_2.w;
                return useCase;
            }
        }
    }
}
