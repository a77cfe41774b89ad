/*
 * Routes the crash SDK's five log levels to android.util.Log without a compile-time dependency on
 * it. A static block resolves the ten static Log methods once by reflection into a table of level
 * by variant. Each override picks its cell and invokes it with the inherited tag. Logger2's public
 * methods pass in the shared enabled flag, and every override returns at once when it is false.
 * Null messages go out as the empty string, and reflection failures during a call surface as
 * RuntimeException.
 */
package com.brimemex.android.library.crashsdk.logging;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AndroidLogger extends Logger2 {
    /**
     * Resolved once at class initialisation and used only to look up the methods stored in
     * logMethods.
     */
    private static Class logClass;
    // Rows: verbose, debug, info, warn, error; columns: without / with Throwable
    private static Method[][] logMethods;

    static {
        try {
            logClass = Class.forName("android.util.Log");
            // Array.newInstance with lengths 5 and 2 builds a Method[5][2] in one step. The
            // overrides below read the same fixed indices, so a level must keep its row in both
            // places.
            logMethods = (Method[][]) Array.newInstance(Method.class, 5, 2);
            // getDeclaredMethod matches exact parameter types, so the plain and Throwable
            // signatures are looked up separately for each level letter.
            logMethods[0][0] = logClass.getDeclaredMethod("v", String.class, String.class);
            logMethods[0][1] = logClass.getDeclaredMethod("v", String.class, String.class, Throwable.class);
            logMethods[1][0] = logClass.getDeclaredMethod("d", String.class, String.class);
            logMethods[1][1] = logClass.getDeclaredMethod("d", String.class, String.class, Throwable.class);
            logMethods[2][0] = logClass.getDeclaredMethod("i", String.class, String.class);
            logMethods[2][1] = logClass.getDeclaredMethod("i", String.class, String.class, Throwable.class);
            logMethods[3][0] = logClass.getDeclaredMethod("w", String.class, String.class);
            logMethods[3][1] = logClass.getDeclaredMethod("w", String.class, String.class, Throwable.class);
            logMethods[4][0] = logClass.getDeclaredMethod("e", String.class, String.class);
            logMethods[4][1] = logClass.getDeclaredMethod("e", String.class, String.class, Throwable.class);
        } catch (ClassNotFoundException e) {
            // A failed lookup is printed and not rethrown, so class initialisation completes with
            // whatever cells were filled before the failure.
            e.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Package-private, so instances come from Logger2.create.
     */
    AndroidLogger(String tag) {
        super(tag);
    }

    /**
     * The enabled argument is the value Logger2 read from its static flag at the moment of the
     * public call.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void verbose(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }
        try {
            // Replacing null with the empty string keeps message.toString() from throwing, so a
            // null message logs an empty line under the tag.
            if (message == null) {
                message = "";
            }
            // The receiver is null because the Log methods are static. getTag() is never null,
            // since Logger2's constructor maps a null tag to the empty string.
            logMethods[0][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            // InvocationTargetException wraps whatever the Log method itself threw. It and the
            // access errors are rethrown unchecked, so callers need no checked-exception handling.
            throw new RuntimeException(e3);
        }
    }

    /**
     * Same flow as verbose; only the table row changes, here row 1.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void debug(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[1][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Same flow as verbose, using row 2.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void info(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[2][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Same flow as verbose, using row 3.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void warn(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[3][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Same flow as verbose, using row 4.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void error(boolean enabled, CharSequence message) {
        if (!enabled) {
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[4][0].invoke(null, getTag(), message.toString());
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * A null cause falls back to the one-argument public overload, which reads Logger2's static
     * flag again instead of reusing the enabled argument. That call ends in row 0, column 0. A
     * non-null cause uses column 1.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void verbose(boolean enabled, CharSequence message, Throwable cause) {
        if (!enabled) {
            return;
        }
        if (cause == null) {
            verbose(message);
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            // Column 1 holds the three-argument overload, so the cause goes in as the third
            // argument after tag and message.
            logMethods[0][1].invoke(null, getTag(), message.toString(), cause);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Same fallback as verbose with a Throwable; a present cause uses row 1, column 1.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void debug(boolean enabled, CharSequence message, Throwable cause) {
        if (!enabled) {
            return;
        }
        if (cause == null) {
            debug(message);
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[1][1].invoke(null, getTag(), message.toString(), cause);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Same fallback as verbose with a Throwable; a present cause uses row 2, column 1.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void info(boolean enabled, CharSequence message, Throwable cause) {
        if (!enabled) {
            return;
        }
        if (cause == null) {
            info(message);
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[2][1].invoke(null, getTag(), message.toString(), cause);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    /**
     * Same fallback as verbose with a Throwable; a present cause uses row 3, column 1.
     */
    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void warn(boolean enabled, CharSequence message, Throwable cause) {
        if (!enabled) {
            return;
        }
        if (cause == null) {
            warn(message);
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[3][1].invoke(null, getTag(), message.toString(), cause);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }

    @Override // com.brimemex.android.library.crashsdk.logging.Logger2
    void error(boolean enabled, CharSequence message, Throwable cause) {
        if (!enabled) {
            return;
        }
        // For example, error(true, null, null) calls error(null), which calls error(flag, null).
        // If the flag is still true, the message becomes the empty string and Log.e(tag, "") runs
        // through row 4, column 0.
        if (cause == null) {
            error(message);
            return;
        }
        try {
            if (message == null) {
                message = "";
            }
            logMethods[4][1].invoke(null, getTag(), message.toString(), cause);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            throw new RuntimeException(e2);
        } catch (InvocationTargetException e3) {
            throw new RuntimeException(e3);
        }
    }
}
