package app.lifecycle2;

/**
 * Abstract StateViewModel subclass that only passes its given object up to the superclass
 * constructor.
 */
public abstract class ObjectWrapper extends StateViewModel {
    public ObjectWrapper(Object object) {
        super(object);
    }
}
