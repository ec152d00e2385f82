package api.client;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ProtoPrinter {
    public ProtoPrinter() {
    }

    /**
     * A null message yields an empty string. Reflection failures become error text instead of
     * exceptions.
     */
    public static <T extends ProtoMessage> String printMessage(T message) {
        if (message == null) {
            return "";
        } else {
            StringBuffer buffer = new StringBuffer();

            try {
                // The root has no name, so its fields print without an enclosing "<" and ">"
                // block.
                printField((String) null, message, new StringBuffer(), buffer);
            } catch (IllegalAccessException e) {
                return "Error printing proto: " + e.getMessage();
            } catch (InvocationTargetException e) {
                return "Error printing proto: " + e.getMessage();
            }

            return buffer.toString();
        }
    }

    private static void printField(String name, Object object, StringBuffer indent, StringBuffer out) throws
            IllegalAccessException, InvocationTargetException {
        if (object != null) {
            int indentLength;
            if (object instanceof ProtoMessage) {
                // Saved so the indentation added for this message is removed before the closing
                // ">".
                indentLength = indent.length();
                if (name != null) {
                    out.append(indent).append(toSnakeCase(name)).append(" <\n");
                    indent.append("  ");
                }

                Field[] fields = object.getClass().getFields();

                for (Field field : fields) {
                    int modifiers = field.getModifiers();
                    String fieldName = field.getName();
                    // 1 and 8 are the Modifier.PUBLIC and Modifier.STATIC bits.
                    boolean isPublic = (modifiers & 1) == 1;
                    boolean isStatic = (modifiers & 8) == 8;
                    boolean startsWithUnderscore = fieldName.startsWith("_");
                    boolean endsWithUnderscore = fieldName.endsWith("_");
                    if (isPublic && !isStatic && !startsWithUnderscore && !endsWithUnderscore) {
                        Class fieldType = field.getType();
                        Object value = field.get(object);
                        // A byte[] prints as one value. Other arrays print one line per element
                        // under the same name, and a null array prints nothing.
                        if (!fieldType.isArray() || fieldType.getComponentType() == Byte.TYPE) {
                            printField(fieldName, value, indent, out);
                        } else {
                            int length = value == null ? 0 : Array.getLength(value);

                            for (int i = 0; i < length; ++i) {
                                printField(fieldName, Array.get(value, i), indent, out);
                            }
                        }
                    }
                }

                Class clazz = object.getClass();
                Method[] methods = clazz.getMethods();

                String property;
                Method hasMethod;
                Method getMethod;
                // For each setX where hasX exists and returns true, prints getX. A property is
                // skipped when hasX or getX is missing.
                for (Method method : methods) {
                    String methodName = method.getName();
                    if (methodName.startsWith("set")) {
                        property = methodName.substring(3);

                        try {
                            hasMethod = clazz.getMethod("has" + property);
                        } catch (NoSuchMethodException e) {
                            continue;
                        }

                        boolean has = (Boolean) hasMethod.invoke(object);
                        if (has) {
                            try {
                                getMethod = clazz.getMethod("get" + property);
                            } catch (NoSuchMethodException e) {
                                continue;
                            }

                            printField(property, getMethod.invoke(object), indent, out);
                        }
                    }
                }

                if (name != null) {
                    indent.setLength(indentLength);
                    out.append(indent).append(">\n");
                }

            } else {
                String snakeName = toSnakeCase(name);
                out.append(indent).append(snakeName).append(": ");
                if (object instanceof String) {
                    String text = (String) object;
                    // Strings over 200 characters are cut to 200 and marked "[...]", unless they
                    // start with "http".
                    if (!text.startsWith("http") && text.length() > 200) {
                        text = text.substring(0, 200) + "[...]";
                    }

                    text = escapeString(text);
                    out.append("\"").append(text).append("\"");
                } else if (object instanceof byte[]) {
                    appendEscapedBytes((byte[]) ((byte[]) object), out);
                } else {
                    out.append(object);
                }

                out.append("\n");
            }
        }
    }

    /**
     * Lowercases the first character and puts "_" before each later capital. For example,
     * "adUnitId" becomes "ad_unit_id" and "URL" becomes "u_r_l".
     */
    private static String toSnakeCase(String name) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < name.length(); ++i) {
            char ch = name.charAt(i);
            if (i == 0) {
                result.append(Character.toLowerCase(ch));
            } else if (Character.isUpperCase(ch)) {
                result.append('_').append(Character.toLowerCase(ch));
            } else {
                result.append(ch);
            }
        }

        return result.toString();
    }

    private static String escapeString(String text) {
        int length = text.length();
        StringBuilder builder = new StringBuilder(length);

        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            if (ch >= 32 && ch <= 126 && ch != 34 && ch != 39) {
                builder.append(ch);
            } else {
                String escaped = String.format("\\u%04x", (int) ch);
                builder.append(escaped);
            }
        }

        return builder.toString();
    }

    private static void appendEscapedBytes(byte[] bytes, StringBuffer out) {
        if (bytes == null) {
            out.append("\"\"");
        } else {
            out.append('"');

            for (int i = 0; i < bytes.length; ++i) {
                // Masks to 0 to 255. Backslash (92) and double quote (34) get a backslash prefix.
                // Other non-printable bytes become three-digit octal; for example, byte -1 becomes
                // \377.
                int value = bytes[i] & 255;
                if (value != 92 && value != 34) {
                    if (value >= 32 && value < 127) {
                        out.append((char) value);
                    } else {
                        String escaped = String.format("\\%03o", value);
                        out.append(escaped);
                    }
                } else {
                    out.append('\\').append((char) value);
                }
            }

            out.append('"');
        }
    }
}
