package api.client;

import java.lang.reflect.Field;

/**
 * Finds declared fields, private ones included, and makes them accessible.
 */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Looks in the object's class and then its superclasses, e.g. View.mListenerInfo for any view.
     */
    public static Field findField(Object object, String name) throws NoSuchFieldException {
        return findField(object.getClass(), name);
    }

    public static Field findFieldByClassName(String className, String name) throws ClassNotFoundException, NoSuchFieldException {
        // Class.forName loads and initializes the class, running its static initializers.
        return findField(Class.forName(className), name);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        // The first class in the chain that declares the name wins, so a subclass field shadows a
        // superclass one.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // try the superclass
            }
        }
        // Thrown only after Object has been searched; the message names the starting class.
        throw new NoSuchFieldException(name + " in " + cls.getName());
    }
}
