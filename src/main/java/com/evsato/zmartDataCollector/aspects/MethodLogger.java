/*
 * AspectJ aspect that logs annotated methods through the jcabi Logger. For @Loggable methods it
 * logs the process id, arguments, result and elapsed time after a normal return. For
 * @ExceptionLoggable methods whose first parameter is a String, it logs the arguments and
 * exception message when they throw. Arguments and results pass through toString, which keeps log
 * lines short unless Main.LOG_ALL is set.
 */
package com.evsato.zmartDataCollector.aspects;

import com.jcabi.log.Logger;
import com.evsato.zmartDataCollector.Main;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class MethodLogger {
    /**
     * Created eagerly when the class loads, so aspectOf returns it rather than throwing.
     */
    private static MethodLogger ajc$perSingletonInstance = new MethodLogger();

    // The one instance that the hand-woven classes hand their join points to
    public static MethodLogger aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException(MethodLogger.class.getName(), null);
        }
        return ajc$perSingletonInstance;
    }

    @Around("execution(* *(..)) && @annotation(Loggable)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        // Timing starts before proceed, so the logged duration covers the whole method. If proceed
        // throws, nothing is logged and the exception propagates unchanged.
        Long startTime = System.currentTimeMillis();
        Object object = joinPoint.proceed();

        MethodSignature methodSignature = MethodSignature.class.cast(joinPoint.getSignature());

        Logger.info(
            joinPoint.getTarget(),
            String.format("%s #%s(%s): %s in %sms",
                getProcessId(joinPoint),
                methodSignature.getMethod().getName(),
                convertParamsToString(joinPoint.getArgs()),
                toString(object),
                System.currentTimeMillis() - startTime
            )
        );

        return object;
    }

    // Reads the public "ProcessId" field of the intercepted object, if it has one
    public String getProcessId (ProceedingJoinPoint joinPoint) {
        // Stays empty when the object has no public ProcessId field or the field holds an empty
        // string, so the log line then starts with a blank.
        String processId = "";
        try {
            Class cls = joinPoint.getThis().getClass();
            Field f = cls.getField("ProcessId");

            String value = (String) (f.get(joinPoint.getThis()));

            if (!value.equals("")) {
                processId = "ProcessId: " + value;
            }
        }
        catch ( NoSuchFieldException | IllegalAccessException e )
        {
            processId = "";
        }

        return processId;
    }

    @AfterThrowing(
            pointcut = "execution(* *(String, ..)) && @annotation(ExceptionLoggable)",
            throwing = "e"
    )
    public void myAfterThrowing(JoinPoint joinPoint, Throwable e) {
        MethodSignature methodSignature = MethodSignature.class.cast(joinPoint.getSignature());

        Logger.error(
                joinPoint.getTarget(),
                String.format("#%s(%s): %s",
                        methodSignature.getMethod().getName(),
                        convertParamsToString(joinPoint.getArgs()),
                        e.getMessage()
                )
        );
    }

    private String convertParamsToString(Object[] params) {
        ArrayList<String>  paramsList = new ArrayList<>();
        for (Object param: params) {
            paramsList.add(toString(param));
        }

        return String.join(", ", paramsList);
    }

    /**
     * Only null, String, Long, Boolean, Double, Integer and List get real text; anything else
     * prints as "object". Unless LOG_ALL is on, a 250-character string becomes its first 200
     * characters plus "...[more]", and a three-element list becomes "items{3}".
     */
    private static String toString(Object object) {
        String toString = "object";
        if (object == null) {
            toString = "null";
        } else if (object instanceof String) {
            if (Main.LOG_ALL || ((String)object).length() <= 200) {
                toString = object.toString();
            } else {
                toString = ((String)object).substring(0, 200) + "...[more]";
            }
        } else if (object instanceof Long) {
            toString = object.toString();
        } else if (object instanceof Boolean) {
            toString = object.toString();
        } else if (object instanceof Double) {
            toString = object.toString();
        } else if (object instanceof Integer) {
            toString = object.toString();
        } else if (object instanceof List) {
            toString = (Main.LOG_ALL ? object.toString() : "items{" + ((List) object).size() + "}");
        }

        return toString;
    }
}
