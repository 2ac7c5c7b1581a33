package com.belrevex.open.fastaccess.channel.util;

public class ThrowableUtil {

    /**
     * The stack line nearest the SDK (first one in com.belrevex, else the top one) as
     * "class.method(file:line)", followed by the throwable's class and message. Never throws.
     */
    public static String toClassfiled(Throwable t) {
        try {
            String head = t.getClass().getName() + ": " + t.getMessage();
            StackTraceElement[] stack = t.getStackTrace();
            if (stack == null || stack.length == 0) {
                return head;
            }
            // Falls back to the top frame when no frame is in com.belrevex.
            StackTraceElement line = stack[0];
            for (StackTraceElement el : stack) {
                if (el.getClassName().startsWith("com.belrevex")) {
                    line = el;
                    break;
                }
            }
            // A frame without debug info prints null for the file and a negative line number.
            return line.getClassName() + "." + line.getMethodName() + "(" + line.getFileName() + ":" + line.getLineNumber() + ") " + head;
        } catch (Throwable e) {
            // A null t also lands here and gives "null".
            return String.valueOf(t);
        }
    }
}
