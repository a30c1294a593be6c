/*
 * Reflection and conversion helpers that discover classes, locate resources, build objects and
 * move values between loosely typed data and typed fields. Discovery walks the directory tree
 * under Path.getClassPath recursively and then, when ClassUtils itself was loaded from a jar,
 * scans the entries of that jar too, loading each candidate with Class.forName and keeping it by
 * subtype or by annotation. Conversion centres on the two cast methods: scalar targets go through
 * valueOf, which parses text, while other targets get a fresh object from createInstance whose
 * same-named fields are filled through getValue and setValue. Because setValue casts each value to
 * its field's type, copying an object nests through this same path for its field values. The only
 * static state is the lookup tables and compiled number patterns, which no method here writes.
 */
package com.calrefen.utils;

import com.calrefen.Path;
import com.calrefen.Result;
import com.calrefen.annotations.test.Test;
import com.calrefen.annotations.test.TestMethod;
import com.calrefen.data.DataType;
import com.calrefen.enums.SortDirection;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

/**
 * <pre>
 * 有关类操作的函数封装
 * </pre>
 *
 */
@Test
public class ClassUtils {

    /**
     * 基础类型名称与类型的对应
     */
    public static Map<String, Class<?>> basicTypes = new HashMap<String, Class<?>>() {
        {
            // Maps the source spelling of each primitive type, plus void, to its Class object,
            // since Class.forName cannot resolve names such as "int"; the anonymous HashMap
            // subclass fills it once when ClassUtils is initialised.
            put("int", int.class);
            put("byte", byte.class);
            put("double", double.class);
            put("short", short.class);
            put("long", long.class);
            put("float", float.class);
            put("char", char.class);
            put("boolean", boolean.class);
            put("void", void.class);
        }
    };

    /**
     * Exact types that isBasisType treats as scalar values: primitives, wrappers, String, Date,
     * the big number classes and Pattern. cast(Object, Class) sends any of these straight to
     * valueOf instead of copying fields, and getValue(Object, String) gives null for objects of
     * these types.
     */
    public static final Class<?>[] BASIS_TYPES = {int.class, Integer.class, boolean.class, Boolean.class, byte.class, Byte.class,
            char.class, short.class, Short.class, long.class, Long.class, double.class, Double.class, float.class, Float.class, String.class,
            Date.class, BigDecimal.class, BigInteger.class, Pattern.class};

    /**
     * Optional leading minus, digits, optional fraction: "-12.5" and "7" match, while ".5", "1e3",
     * "+3" and " 7" do not. valueOf requires a match before parsing any numeric type, so such text
     * becomes the primitive default or null.
     */
    public static final Pattern PATTERN_NUMBER = Pattern.compile("^\\-?\\d+(\\.\\d+)?$");

    /**
     * Matches only numbers with a fractional part, such as "3.9"; valueOf uses it to send such
     * text through Double before narrowing to an integer type.
     */
    public static final Pattern PATTERN_NUMBER_FLOAT = Pattern.compile("^\\-?\\d+\\.\\d+$");

    /**
     * Whole numbers only, such as "-2"; valueOf uses it to decide whether enum text is matched by
     * a numeric value or by constant name.
     */
    public static final Pattern PATTERN_NUMBER_INTEGER = Pattern.compile("^\\-?\\d+$");

    /**
     * 是否是基础类型
     *
     * @param clazz 类型
     * @return 是否是基础类型
     */
    public static boolean isBasisType(Class<?> clazz) {
        // 基本型
        boolean isBasic = false;
        // Comparison is exact equality, so a subclass of a listed type, such as java.sql.Timestamp
        // against Date, is not a basis type, and a null argument gives false.
        for (Class<?> tempClass : BASIS_TYPES) {
            // 基本型处理
            if (tempClass.equals(clazz)) {
                isBasic = true;
                break;
            }
        }
        return isBasic;
    }

    /**
     * <pre>
     * 获取一个包名是否存在一个扩展了某个特定类的所有的类
     * </pre>
     *
     * @param baseClass
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List<Class<?>> getClasses(Class<?> baseClass) {
        // Directory results come first and jar results are appended after them without any
        // duplicate check, so a class found in both places is listed twice.
        List<Class<?>> classes = getClasses(Path.getClassPath(), baseClass);
        try {
            // The resource URL of this very class shows where it was loaded from; decoding turns
            // escapes such as %20 back into literal characters before the text is used as a file
            // path.
            String classPathFromJarInUse = URLDecoder.decode(ClassUtils.class.getResource("ClassUtils.class").getPath(), "utf-8");
            // Only a path containing ".jar!/" past its first character counts as loaded from a
            // jar; when classes come from a plain directory the jar step is skipped entirely.
            if (classPathFromJarInUse.indexOf(".jar!/") > 0) {
                // 从jar中查找类
                if (classPathFromJarInUse.startsWith("file")) {
                    // Drops the five characters of the "file:" scheme so only the file system path
                    // remains.
                    classPathFromJarInUse = classPathFromJarInUse.substring(5);
                }
                // Keeps everything up to and including ".jar": once the scheme is gone,
                // /app/x.jar!/com/calrefen/utils/ClassUtils.class is cut at indexOf(".jar!/") + 4,
                // giving /app/x.jar.
                classPathFromJarInUse = classPathFromJarInUse.substring(0, classPathFromJarInUse.indexOf(".jar!/") + 4);
                // Wrapping in File normalises the separators for the platform before JarFile opens
                // the path.
                List<Class<?>> classFromJar = getClassFromJar(new File(classPathFromJarInUse).getPath(), baseClass);
                if (classFromJar != null && classFromJar.size() > 0) {
                    for (Class<?> clazz : classFromJar) {
                        classes.add(clazz);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            // A decoding failure is only printed; the directory results gathered so far are still
            // returned.
            e.printStackTrace();
        }
        return classes;
    }

    /**
     * <pre>
     * 获取所有具有${annotation}注解的类
     * </pre>
     *
     * @param annotation
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T extends Annotation> List<Class<?>> getAnnotatedClasses(Class<T> annotation) {
        // Same two-stage search as getClasses(Class), with an annotation test in place of the
        // subtype test; jar matches are appended after directory matches.
        List<Class<?>> classes = getAnnotatedClasses(Path.getClassPath(), annotation);
        try {
            String classPathFromJarInUse = URLDecoder.decode(ClassUtils.class.getResource("ClassUtils.class").getPath(), "utf-8");
            if (classPathFromJarInUse.indexOf(".jar!/") > 0) {
                // 从jar中查找类
                if (classPathFromJarInUse.startsWith("file")) {
                    classPathFromJarInUse = classPathFromJarInUse.substring(5);
                }
                classPathFromJarInUse = classPathFromJarInUse.substring(0, classPathFromJarInUse.indexOf(".jar!/") + 4);
                List<Class<?>> classFromJar = getAnnotatedClassesFromJar(new File(classPathFromJarInUse).getPath(), annotation);
                if (classFromJar != null && classFromJar.size() > 0) {
                    for (Class<?> clazz : classFromJar) {
                        classes.add(clazz);
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return classes;
    }

    /**
     * <pre>
     * 在类路径中搜索指定文件名的文件
     * </pre>
     *
     * @param filename
     * @return
     */
    public static InputStream getResources(String filename) {
        // The directory tree wins: the jar is searched only when no file of that name was found on
        // disk. The first match by bare file name is returned whatever folder holds it, and the
        // caller owns the returned stream and is the one to close it.
        InputStream is = getResources(Path.getClassPath(), filename);
        if (is == null) {
            try {
                String classPathFromJarInUse = URLDecoder.decode(ClassUtils.class.getResource("ClassUtils.class").getPath(), "utf-8");
                if (classPathFromJarInUse.indexOf(".jar!/") > 0) {
                    // 从jar中查找文件
                    if (classPathFromJarInUse.startsWith("file")) {
                        classPathFromJarInUse = classPathFromJarInUse.substring(5);
                    }
                    classPathFromJarInUse = classPathFromJarInUse.substring(0, classPathFromJarInUse.indexOf(".jar!/") + 4);
                    is = getResourcesFromJar(new File(classPathFromJarInUse).getPath(), filename);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Null when neither place has the file or the path could not be decoded.
        return is;
    }

    /**
     * <pre>
     * 在类路径中搜索指定文件名的文件
     * </pre>
     *
     * @param packPath
     * @return
     */
    public static InputStream getResources(String packPath, String filename) {
        // 判断是否是文件夹
        if (packPath.startsWith(Path.getClassPath())) {
            // 得到该文件夹下面的所有文件
            File file = new File(packPath);
            // Only paths under Path.getClassPath() are searched; anything else falls through to
            // null, and so does a path that does not exist.
            if (!file.exists()) {
                return null;
            }
            // 如果是文件夹文件则进行递归，直到找到对象
            File[] dirfiles = file.listFiles();
            // Depth-first: children are visited in the order listFiles returns them, which it does
            // not guarantee, and the first subdirectory yielding a match ends the search, so among
            // duplicate names the winner is not fixed.
            for (File child : dirfiles) {
                if (child.isDirectory()) {
                    InputStream downPath = getResources(child.getPath(), filename);
                    if (downPath != null) {
                        return downPath;
                    }
                } else if (child.getName().equals(filename)) {
                    // 如果文件名是目标则返回
                    try {
                        // An open FileInputStream is handed back; if opening fails the error is
                        // printed and the loop moves on to later siblings.
                        return new FileInputStream(child);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * <pre>
     * 在jar包中搜索指定文件名的文件
     * </pre>
     *
     * @param filename
     * @return
     */
    public static InputStream getResourcesFromJar(String jarPath, String filename) {
        JarFile jarFile;
        try {
            // Each entry name, passed through Path.getFileName, is compared exactly with filename,
            // and the first entry in the jar's own order wins.
            jarFile = new JarFile(jarPath);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                if (Path.getFileName(jarEntry.getName(), true).equals(filename)) {
                    // The returned stream reads from the JarFile opened above, which has to stay
                    // open while the stream is read.
                    return jarFile.getInputStream(jarEntry);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <pre>
     * 从包package中获取所有的Class
     * </pre>
     *
     * @param packPath
     * @return
     */
    public static List<Class<?>> getClasses(String packPath, Class<?> baseClass) {
        // Recursive: each subdirectory call recomputes its package prefix from the class path, so
        // callers pass absolute paths under Path.getClassPath() and get an empty list for anything
        // else.
        String classPath = Path.getClassPath();
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // 判断是否是文件夹
        if (packPath.startsWith(classPath)) {
            // The part of the path below the class path becomes a package prefix: for
            // .../classes/com/x it is "com.x" when the class path ends with a separator and
            // ".com.x" when it does not.
            String packPathTemp = packPath.substring(classPath.length()).replace(File.separator, ".");

            // 得到该文件夹下面的所有文件
            File file = new File(packPath);
            if (!file.exists()) {
                return classes;
            }
            // 如果是文件夹文件则进行递归，直到找到对象
            File[] dirfiles = file.listFiles();
            for (File child : dirfiles) {
                if (child.isDirectory()) {
                    classes.addAll(getClasses(child.getPath(), baseClass));
                } else if (child.getName().endsWith(".class")) {
                    // 如果是class文件则加载
                    String className = packPathTemp + '.' + child.getName().substring(0, child.getName().length() - 6);
                    // Six characters drop the ".class" suffix. The name starts with a dot when the
                    // prefix kept a leading separator or is empty, as for Foo.class at the root,
                    // which gives ".Foo"; removing it leaves "Foo" for Class.forName.
                    if (className.startsWith(".")) {
                        className = className.substring(1);
                    }
                    try {
                        // Class.forName initialises each class it loads, so static initialisers of
                        // every scanned class run during discovery. Nested classes sit in files
                        // such as Outer$Inner.class and load under that binary name.
                        Class<?> clazz = Class.forName(className);
                        // 判断是否是目标子类
                        if (baseClass.isAssignableFrom(clazz) && !baseClass.equals(clazz)) {
                            // isAssignableFrom admits subclasses, implementing classes and
                            // subinterfaces, abstract ones included; only baseClass itself is left
                            // out.
                            classes.add(clazz);
                        }
                    } catch (ClassNotFoundException e) {
                        // A class that cannot be found is printed and skipped; loading problems
                        // thrown as Errors, such as NoClassDefFoundError, are not caught here and
                        // leave the method.
                        e.printStackTrace();
                    }
                }
            }
        }
        return classes;
    }

    /**
     * <pre>
     * 从包名为${packPath}的目录中获取所有的具有${annotation}的注解的Class
     * </pre>
     *
     * @param packPath
     * @return
     */
    public static <T extends Annotation> List<Class<?>> getAnnotatedClasses(String packPath, Class<T> annotation) {
        // Same directory walk as getClasses(String, Class), keeping classes for which
        // getAnnotation finds the annotation, whether declared on the class or inherited from a
        // superclass through @Inherited. The annotation type needs runtime retention for
        // getAnnotation to see it.
        String classPath = Path.getClassPath();
        List<Class<?>> classes = new ArrayList<Class<?>>();
        // 判断是否是文件夹
        if (packPath.startsWith(classPath)) {
            String packPathTemp = packPath.substring(classPath.length()).replace(File.separator, ".");
            // 得到该文件夹下面的所有文件
            File file = new File(packPath);
            if (!file.exists()) {
                return classes;
            }
            // 如果是文件夹文件则进行递归，直到找到对象
            File[] dirfiles = file.listFiles();
            for (File child : dirfiles) {
                if (child.isDirectory()) {
                    classes.addAll(getAnnotatedClasses(child.getPath(), annotation));
                } else if (child.getName().endsWith(".class")) {
                    // 如果是class文件则加载
                    String className = packPathTemp + '.' + child.getName().substring(0, child.getName().length() - 6);
                    if (className.startsWith(".")) {
                        className = className.substring(1);
                    }
                    try {
                        Class<?> clazz = Class.forName(className);
                        // 判断是否具有目标注解
                        if (clazz.getAnnotation(annotation) != null) {
                            classes.add(clazz);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return classes;
    }

    /**
     * <pre>
     * 从一个jar包中找到具有${annotation}的注解的类
     * </pre>
     *
     * @param jarPath
     * @param annotation
     * @return
     */
    private static <T extends Annotation> List<Class<?>> getAnnotatedClassesFromJar(String jarPath, Class<T> annotation) {
        // Loads every .class entry of the jar through Class.forName, which uses the loader that
        // loaded ClassUtils. Any exception, including failure to open the jar, is printed and the
        // matches found so far are returned.
        List<Class<?>> interfaces = new ArrayList<Class<?>>();

        try {
            JarFile jarFile;
            // 从jar包中取得所有类
            jarFile = new JarFile(jarPath);
            Enumeration<JarEntry> entries = jarFile.entries();
            // 循环判断类是否具有注解
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String className = jarEntry.getName();
                if (className.endsWith(".class")) {
                    // Both separator styles become dots, so com/x/Foo.class turns into com.x.Foo
                    // once the six characters of ".class" are removed.
                    className = className.replace("/", ".").replace("\\", ".");
                    className = className.substring(0, className.length() - 6);
                    try {
                        Class<?> clazz = Class.forName(className);

                        // 判断是否具有目标注解
                        if (clazz.getAnnotation(annotation) != null) {
                            interfaces.add(clazz);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interfaces;
    }

    /**
     * <pre>
     * 从一个jar包中找到扩展了${baseClass}的类
     * </pre>
     *
     * @param jarPath
     * @param baseClass
     * @return
     */
    @SuppressWarnings("unchecked")
    private static List<Class<?>> getClassFromJar(String jarPath, Class<?> baseClass) {
        // Jar counterpart of getClasses(String, Class) with the same subtype rule; every class
        // entry is loaded to be tested, so the whole jar gets initialised.
        List<Class<?>> interfaces = new ArrayList<Class<?>>();

        try {
            JarFile jarFile;
            // 从jar包中取得所有类
            jarFile = new JarFile(jarPath);
            Enumeration<JarEntry> entries = jarFile.entries();
            // 循环判断类是否是目标子类
            while (entries.hasMoreElements()) {
                JarEntry jarEntry = entries.nextElement();
                String className = jarEntry.getName();
                if (className.endsWith(".class")) {
                    className = className.replace("/", ".").replace("\\", ".");
                    className = className.substring(0, className.length() - 6);
                    try {
                        Class<?> clazz = Class.forName(className);

                        // 判断是否是目标子类
                        if (baseClass.isAssignableFrom(clazz) && !baseClass.equals(clazz)) {
                            interfaces.add(clazz);
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interfaces;
    }

    /**
     * <pre>
     *构建一个对象
     * </pre>
     *
     * @param clazz
     * @param args
     * @return
     */
    public static <T> T createInstance(Class<T> clazz, Object... args) {
        // Member classes take their own path: an instance of the enclosing class is built first
        // with no arguments and args are ignored; when the enclosing class cannot be built, null
        // comes back even for a static member.
        if (clazz.isMemberClass()) {
            // 成员内部类
            Object instance = createInstance(clazz.getEnclosingClass());
            if (instance != null) {
                // The modifier text is searched for "static"; a static member class needs a public
                // no-argument constructor and receives no outer instance.
                if (Modifier.toString(clazz.getModifiers()).contains("static")) {
                    // 静态成员内部类
                    try {
                        return clazz.getConstructor().newInstance();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 非静态成员内部类
                    Constructor<?>[] constructors = clazz.getDeclaredConstructors();
                    if (constructors.length > 0) {
                        try {
                            return (T) constructors[0].newInstance(instance);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Result is built directly with false and null instead of through a constructor
            // lookup.
            if (Result.class.equals(clazz)) {
                return (T) new Result<Object>(false, null);
            }
            try {
                // Interfaces cannot be instantiated, so collection interfaces get default
                // implementations: any Set type gives a TreeSet, other Collection types an
                // ArrayList, and Map types a LinkedHashMap, which keeps insertion order. Elements
                // later added to the TreeSet must be mutually comparable.
                if (clazz.isInterface()) {
                    // 默认的一些接口实现类
                    if (Collection.class.isAssignableFrom(clazz)) {
                        if (Set.class.isAssignableFrom(clazz)) {
                            return (T) new TreeSet<Object>();
                        }
                        return (T) new ArrayList<Object>();
                    } else if (Map.class.isAssignableFrom(clazz)) {
                        return (T) new LinkedHashMap<String, Object>();
                    } else {
                        // Any other interface is only logged at debug level and leads to null.
                        Logger.debug("Can't create instance for interface %s ", clazz);
                    }
                } else {
                    // 普通类
                    if (args.length == 0) {
                        Constructor<T> constructor = null;
                        // 无参数
                        try {
                            // getConstructor sees only public constructors, so without arguments a
                            // class lacking a public no-argument constructor yields null.
                            constructor = clazz.getConstructor();
                        } catch (NoSuchMethodException e) {
                            constructor = null;
                        }

                        if (constructor != null) {
                            // Any exception the constructor throws is caught further down,
                            // printed, and null is returned.
                            return clazz.newInstance();
                        }
                    } else {
                        // 有参数
                        Class<?>[] parameterTypes = new Class<?>[args.length];
                        // Exact lookup uses each argument's runtime class, which is always a
                        // reference type: an Integer argument matches a constructor taking Integer
                        // but not one taking int, and that case goes on to the loose search below.
                        // A null argument throws NullPointerException here, which the outer catch
                        // turns into null.
                        for (int i = 0; i < args.length; i++) {
                            parameterTypes[i] = args[i].getClass();
                        }

                        Constructor<T> constructor = null;
                        // 按参数类型查找构造函数
                        try {
                            constructor = clazz.getConstructor(parameterTypes);
                        } catch (NoSuchMethodException e) {
                            constructor = null;
                            // The miss is only logged at debug level; the loose search below still
                            // runs.
                            Logger.debug(e.getMessage());
                        }

                        if (constructor != null) {
                            T t = constructor.newInstance(args);
                            if (t != null) {
                                return t;
                            }
                        }

                        // 如果没有构造函数对应则再次通过模糊方式创建实例
                        for (@SuppressWarnings("rawtypes") Constructor constructorFound : clazz.getConstructors()) {
                            // Loose search: the first public constructor with the same number of
                            // parameters whose every argument converts through cast(Object, Class)
                            // is used. Primitive targets always convert because valueOf gives 0 or
                            // false for text it cannot parse, so Foo(int) with "abc" is built with
                            // 0. getConstructors returns constructors in no set order, so among
                            // several candidates the choice is not fixed.
                            if (constructorFound.getParameterTypes().length == parameterTypes.length) {
                                boolean canConstruct = true;

                                Object[] newArgs = new Object[args.length];
                                for (int i = 0; i < args.length; i++) {
                                    if (args[i] == null) {
                                        continue;
                                    }
                                    Object newArg = ClassUtils.cast(args[i], constructorFound.getParameterTypes()[i]);
                                    if (newArg != null) {
                                        newArgs[i] = newArg;
                                    } else {
                                        // One argument converting to null rules this constructor
                                        // out and the next one is tried.
                                        canConstruct = false;
                                        break;
                                    }
                                }

                                if (canConstruct) {
                                    return (T) constructorFound.newInstance(newArgs);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions and Errors alike, such as a failing static initialiser, are printed
                // and swallowed, so callers only ever see null.
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * <pre>
     * 获取一个类所有的字段信息，不包括静态字段
     * </pre>
     *
     * @param clazz
     * @return
     */
    public static List<Field> getFields(Class<?> clazz) {
        return getFields(clazz, null);
    }

    /**
     * <pre>
     * 获取一个类所有的字段信息，不包括静态字段
     * </pre>
     *
     * @param clazz
     * @param superClazz 要停止的父类
     * @return
     */
    public static List<Field> getFields(Class<?> clazz, Class<?> superClazz) {
        // Collects the declared fields of clazz and then recurses into superclasses, so subclass
        // fields come before inherited ones; private fields are included because getDeclaredFields
        // returns every declared field.
        List<Field> fields = new ArrayList<Field>();
        Field[] fieldArray = clazz.getDeclaredFields();
        // 获取类的字段
        if (fieldArray.length > 0) {
            for (Field f : fieldArray) {
                // this$0 is the hidden field through which a non-static inner class reaches its
                // outer instance; it is skipped together with static fields so only the object's
                // own state is listed.
                if (f.getName().equals("this$0")) {
                    continue;
                } else if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                fields.add(f);
            }
        }

        // The stop class is still included: its fields are added before this check, so with
        // superClazz set to Base, Base's own fields are listed and its parents' are not. With
        // superClazz null, or not among the ancestors, the walk goes up to Object.
        if (superClazz == null || !clazz.equals(superClazz)) {
            // 向上一级查询
            Class<?> parent = clazz.getSuperclass();
            if (parent != null) {
                fields.addAll(getFields(parent, superClazz));
            }
        }
        return fields;
    }

    /**
     * <pre>
     * 获取一个类（含父类）的指定字段名的字段信息
     * </pre>
     *
     * @param clazz
     * @param names
     * @return
     */
    public static Field getField(Class<?> clazz, String... names) {
        // Each level tries every name in order before moving to the parent, so a subclass field
        // matching a later name beats a parent field matching the first. getDeclaredField reaches
        // private fields; interfaces are not searched, and null means no level had any of the
        // names.
        Field field = null;
        for (String name : names) {
            try {
                field = clazz.getDeclaredField(name);
            } catch (Exception e) {
                // 字段不存在
            }
            if (field != null) {
                return field;
            }
        }

        // 向上一级查询
        Class<?> parent = clazz.getSuperclass();
        if (parent != null) {
            field = getField(parent, names);
        }
        return field;
    }

    /**
     * <pre>
     * 获取一个类（含父类）的指定方法信息
     * </pre>
     *
     * @param clazz
     * @param methodName 方法名称
     * @param paramTypes 方法参数类型
     * @return
     */
    public static Method getMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) {
        // getDeclaredMethod needs the exact parameter types, with no widening or boxing: a method
        // taking int is not found with Integer.class. Superclasses are searched but interfaces are
        // not, and a method declared in both a class and its parent resolves to the class's own.
        Method method = null;
        try {
            method = clazz.getDeclaredMethod(methodName, paramTypes);
        } catch (Exception e) {
            // 方法不存在
        }
        if (method == null) {
            // 向上一级查询
            Class<?> parent = clazz.getSuperclass();
            if (parent != null) {
                method = getMethod(parent, methodName, paramTypes);
            }
        }
        return method;
    }

    /**
     * <pre>
     * Object转化为其他类型
     * </pre>
     *
     * @param obj
     * @param dataType
     * @return
     */
    public static Object cast(Object obj, DataType dataType) {
        // Converts a value to the storage form that dataType names; null stays null, and a data
        // type with no branch here leaves the value unchanged.
        if (obj == null) {
            obj = null;
        } else {
            Class<?> oClazz = obj.getClass();
            // 数据类型
            if (dataType == DataType.Date) {
                // 日期
                if (!(obj instanceof Timestamp)) {
                    // Timestamps pass through untouched; other Date values are rewrapped as
                    // Timestamp with the same millisecond time, and anything else is parsed as
                    // trimmed text by DateUtils.valueOf, becoming null when that gives null.
                    if (obj instanceof Date) {
                        obj = new Timestamp(((Date) obj).getTime());
                    } else {
                        String obj1Str = obj instanceof String ? (String) obj : String.valueOf(obj);
                        obj1Str = obj1Str.trim();

                        // 尝试转换时间
                        Date convertDate = DateUtils.valueOf(obj1Str);
                        if (convertDate != null) {
                            obj = new Timestamp(convertDate.getTime());
                        } else {
                            obj = null;
                        }
                    }
                }
            } else if (dataType == DataType.Float) {
                // 浮点类型
                if (Number.class.isAssignableFrom(oClazz)) {
                    // Any Number widens to a Double, so an Integer 3 becomes 3.0 and a BigDecimal
                    // can lose precision.
                    obj = ((Number) obj).doubleValue();
                } else if (oClazz.equals(float.class) || oClazz.equals(double.class) || oClazz.equals(short.class)
                        || oClazz.equals(int.class) || oClazz.equals(byte.class) || oClazz.equals(long.class)) {
                    // 基本型处理
                    obj = (double) obj;
                } else {
                    // 尝试转换
                    String obj1Str = StringUtils.getString(obj);
                    // Text that is not a plain decimal number becomes 0.0, because valueOf gives
                    // the primitive default for double: "abc" gives 0.0 and "2.5" gives 2.5.
                    obj = ClassUtils.valueOf(obj1Str, double.class);
                }
            } else if (dataType == DataType.Integer) {
                // 整型
                if (Byte.class.isAssignableFrom(oClazz)) {
                    // Byte, Short and Integer keep their own width; any other Number, Double
                    // included, goes to long with the fraction dropped, so 3.7 becomes 3.
                    obj = ((Byte) obj).byteValue();
                } else if (Short.class.isAssignableFrom(oClazz)) {
                    obj = ((Short) obj).shortValue();
                } else if (Integer.class.isAssignableFrom(oClazz)) {
                    obj = ((Integer) obj).intValue();
                } else if (Number.class.isAssignableFrom(oClazz)) {
                    obj = ((Number) obj).longValue();
                } else if (oClazz.equals(short.class) || oClazz.equals(int.class) || oClazz.equals(byte.class) || oClazz.equals(long.class)) {
                    // 基本型处理
                } else if (oClazz.equals(boolean.class) || oClazz.equals(Boolean.class)) {
                    // 布尔型处理
                    obj = (boolean) ((Boolean) obj) ? 1 : 0;
                } else {
                    // 尝试转换
                    if ("true".equals(obj)) {
                        // 字串true转换成1
                        obj = 1;
                    } else {
                        // Only the lowercase text "true" maps to 1 above; "TRUE" and other text go
                        // through valueOf for long, where non-numeric input becomes 0 and "4.9"
                        // becomes 4.
                        String obj1Str = StringUtils.getString(obj);
                        obj = ClassUtils.valueOf(obj1Str, long.class);
                    }
                }
            } else if (dataType == DataType.Enum) {
                // 枚举类型
                if (oClazz.isEnum()) {
                    // For an enum, a field named value, found through getField so private or
                    // inherited ones count, supplies the stored form; otherwise the ordinal is
                    // used. Either way the result is text: a constant whose value is 2 gives "2",
                    // and a null value gives an empty string.
                    Field field = getField(oClazz, "value");
                    Object value;
                    if (field != null) {
                        value = getValue(obj, field);
                    } else {
                        value = invoke(obj, "ordinal", new Class<?>[]{});
                    }
                    obj = value == null ? "" : String.valueOf(value);
                } else {
                    // 尝试转换
                    String obj1Str = StringUtils.getString(obj);
                    // Non-enum input is stored as a long, 0 when its text is not numeric.
                    obj = ClassUtils.valueOf(obj1Str, long.class);
                }
            } else if (dataType == DataType.Boolean) {
                // 布尔类型
                if (!(oClazz.equals(boolean.class) || oClazz.equals(Boolean.class))) {
                    // 尝试转换
                    String str = StringUtils.getString(obj);
                    // Only "false" or "0", in any case, give false; every other text, including
                    // "", "no" and "off", gives true.
                    if ("false".equalsIgnoreCase(str) || "0".equalsIgnoreCase(str)) {
                        obj = false;
                    } else {
                        obj = true;
                    }
                }
            } else if (dataType == DataType.Binary) {
                // 二进制类型
                if (oClazz.isArray() && oClazz.getComponentType().equals(byte.class)) {
                    // Byte arrays pass through as the same array.
                    obj = (byte[]) obj;
                } else if (InputStream.class.isAssignableFrom(oClazz)) {
                    // 输入流
                    InputStream in = (InputStream) obj;
                    // The stream is read to its end into memory in 1 KB chunks and left open for
                    // its owner to close; a read error is printed and the bytes read before it are
                    // kept.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    try {
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    obj = out.toByteArray();
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 尝试转换
                    String obj1Str = String.valueOf(obj);
                    try {
                        // Everything else becomes the UTF-8 bytes of its String.valueOf text, so
                        // the number 12 becomes the two bytes of "12".
                        obj = obj1Str.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (dataType == DataType.String) {
                // 字符串类型
                obj = StringUtils.getString(obj);
            }
        }
        return obj;
    }

    /**
     * <pre>
     * 字串类型转化对应类型的值
     * </pre>
     *
     * @param str
     * @param clazz
     * @return
     */
    @SuppressWarnings("unchecked")
    @TestMethod(parameters = {"123", "java.lang.Long"})
    public static Object valueOf(String str, Class<?> clazz) {
        // Parses text into clazz. Numeric and boolean primitive targets never give null: missing
        // or non-numeric text yields 0, 0.0 or false, while wrapper and object targets give null.
        // Each numeric branch first requires PATTERN_NUMBER, so surrounding spaces or exponents
        // count as non-numeric.
        Object result = null;

        if (clazz.equals(String.class)) {
            result = str;
        } else if (clazz.equals(int.class)) {
            int num = 0;
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                // Text with a fraction is parsed as a double and truncated, so "3.9" gives 3 and
                // "-3.9" gives -3; whole text goes to Integer.valueOf, which throws
                // NumberFormatException beyond int range, for example "3000000000", and this
                // method does not catch it.
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    num = Double.valueOf(str).intValue();
                } else {
                    num = Integer.valueOf(str);
                }
            }
            result = num;
        } else if (clazz.equals(Integer.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    result = Double.valueOf(str).intValue();
                } else {
                    result = Integer.valueOf(str);
                }
            }
        } else if (clazz.equals(BigInteger.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    // Decimal text is truncated toward zero.
                    result = new BigDecimal(str).toBigInteger();
                } else {
                    // Whole text is parsed exactly, with no size limit.
                    result = new BigInteger(str);
                }
            }
        } else if (clazz.equals(boolean.class)) {
            boolean bln = false;
            // Only "true" in any case, or exactly "1", gives true; so does the Boolean wrapper below.
            if (str != null && ("true".equalsIgnoreCase(str) || "1".equals(str))) {
                bln = true;
            }
            result = bln;
        } else if (clazz.equals(Boolean.class)) {
            // A null string leaves the wrapper result null, where the primitive branch above gives
            // false.
            if (str != null) {
                result = "true".equalsIgnoreCase(str) || "1".equals(str);
            }
        } else if (clazz.equals(byte.class)) {
            byte num = 0;
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    // Narrowing a double to byte goes through int first, so "200.5" gives 200,
                    // which wraps to -56, while the whole text "200" makes Byte.valueOf throw
                    // NumberFormatException.
                    num = Double.valueOf(str).byteValue();
                } else {
                    num = Byte.valueOf(str);
                }
            }
            result = num;
        } else if (clazz.equals(Byte.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    result = Double.valueOf(str).byteValue();
                } else {
                    result = Byte.valueOf(str);
                }
            }
        } else if (clazz.equals(char.class)) {
            if (str != null) {
                // Only the first character is kept, so "abc" gives 'a'; an empty string throws
                // StringIndexOutOfBoundsException, and null leaves the result null even for char.
                result = str.charAt(0);
            }
        } else if (clazz.equals(short.class)) {
            short num = 0;
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    num = Double.valueOf(str).shortValue();
                } else {
                    num = Short.valueOf(str);
                }
            }
            result = num;
        } else if (clazz.equals(Short.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    result = Double.valueOf(str).shortValue();
                } else {
                    result = Short.valueOf(str);
                }
            }
        } else if (clazz.equals(long.class)) {
            long num = 0L;
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    // Fractional text goes through a double, so digits beyond its precision are
                    // lost: "9007199254740993.5" rounds to 9007199254740994.0 and yields
                    // 9007199254740994.
                    num = Double.valueOf(str).longValue();
                } else {
                    num = Long.valueOf(str);
                }
            }
            result = num;
        } else if (clazz.equals(Long.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                if (PATTERN_NUMBER_FLOAT.matcher(str).matches()) {
                    result = Double.valueOf(str).longValue();
                } else {
                    result = Long.valueOf(str);
                }
            }
        } else if (clazz.equals(double.class)) {
            double num = 0.0D;
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                // Double.valueOf reads the full text; the pattern already rules out forms it would
                // otherwise accept, such as "1e3" or "NaN".
                num = Double.valueOf(str);
            }
            result = num;
        } else if (clazz.equals(Double.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                result = Double.valueOf(str);
            }
        } else if (clazz.equals(BigDecimal.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                // The text passes through a double first, so BigDecimal receives that double's
                // decimal form: "0.1" stays 0.1, but text with more digits than a double keeps is
                // rounded.
                result = BigDecimal.valueOf(Double.valueOf(str));
            }
        } else if (clazz.equals(float.class)) {
            float f = 0.0F;
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                f = Float.valueOf(str);
            }
            result = f;
        } else if (clazz.equals(Float.class)) {
            if (str != null && PATTERN_NUMBER.matcher(str).matches()) {
                result = Float.valueOf(str);
            }
        } else if (Date.class.isAssignableFrom(clazz)) {
            // 时间类型，转化失败返回空
            result = DateUtils.valueOf(str);
        } else if (Pattern.class.isAssignableFrom(clazz)) {
            if (str != null) {
                // The text is compiled as a regular expression; invalid syntax throws
                // PatternSyntaxException, which is not caught here.
                result = Pattern.compile(str);
            }
        } else {
            if (clazz.equals(Class.class)) {
                // 类对象
                try {
                    // Loads the named class with the loader of ClassUtils; an unknown name is
                    // printed and the method continues to the generic steps below, which find no
                    // public constructor on Class, so null is returned.
                    return Class.forName(str);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (clazz.isEnum()) {
                // 枚举类型
                if (str == null) {
                    return result;
                }

                // Whole-number text is matched against each constant through its value field,
                // compared as text ignoring case, or through its ordinal when no value field
                // exists. With value fields 0 and 1, "1" returns the constant holding 1; other
                // text is treated as a constant name.
                if (PATTERN_NUMBER_INTEGER.matcher(str).matches()) {
                    for (Object obj : clazz.getEnumConstants()) {
                        Field field = getField(obj.getClass(), "value");
                        if (field != null) {
                            field.setAccessible(true);
                            try {
                                // String.valueOf一是防空指针，关键是如果要是fieldValue是数字的话要转换成字串的数字
                                String fieldValue = String.valueOf(field.get(obj));
                                if (fieldValue.equalsIgnoreCase(str)) {
                                    return obj;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // When getField finds a field named ordinal, searching up through the
                            // superclasses, the text is compared with the constant's ordinal()
                            // written as a number.
                            Field ordinalField = getField(obj.getClass(), "ordinal");
                            if (ordinalField != null) {
                                try {
                                    // String.valueOf一是防空指针，关键是如果要是fieldValue是数字的话要转换成字串的数字
                                    String fieldValue = String.valueOf(((Enum<?>) obj).ordinal());
                                    if (fieldValue.equalsIgnoreCase(str)) {
                                        return obj;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    try {
                        // 尝试转化直接枚举属性值的枚举类类型
                        return Enum.valueOf((Class) clazz, str);
                    } catch (IllegalArgumentException e) {
                        // Enum.valueOf needs the exact constant name, case included; a miss is
                        // printed and, like an unmatched number, falls through to the generic
                        // steps, where an enum never has a public constructor, so null is
                        // returned.
                        e.printStackTrace();
                    }
                }
            }

            // Arrays, maps and collections are built from JSON text when Json.isJsonObject accepts
            // it; otherwise they go on to the constructor steps.
            if ((clazz.isArray() || Map.class.isAssignableFrom(clazz) || Collection.class.isAssignableFrom(clazz))
                    && Json.isJsonObject(str)) {
                // 尝试自行转换成Json字符串对应类型值
                result = Json.fromJson(str, clazz);
            } else {
                // 接口和抽象类不处理
                if (!clazz.isInterface() && !Modifier.isAbstract(clazz.getModifiers())) {
                    // 尝试查找合适的构造函数
                    Constructor<?> constructor = null;
                    try {
                        // A public constructor taking one String comes first, as with
                        // StringBuilder or java.io.File.
                        constructor = clazz.getConstructor(String.class);
                    } catch (Exception e) {
                        // 构造函数不存在
                    }
                    if (constructor != null) {
                        try {
                            result = constructor.newInstance(str);
                        } catch (Exception e) {
                            // 构造失败
                            e.printStackTrace();
                        }
                    } else {
                        // 如果没有构造函数对应则再次通过模糊方式创建实例
                        for (@SuppressWarnings("rawtypes")
                        Constructor constructorFound : clazz.getConstructors()) {
                            // Otherwise the first public one-argument constructor whose parameter
                            // can be parsed from the text by a recursive valueOf call is used; a
                            // failed construction is printed and the next candidate tried. A
                            // primitive parameter always parses, to 0 if need be, so "abc" can
                            // build an object through a constructor taking int.
                            if (constructorFound.getParameterTypes().length == 1) {
                                Object newArgs = valueOf(str, constructorFound.getParameterTypes()[0]);
                                if (newArgs != null) {
                                    try {
                                        result = constructorFound.newInstance(newArgs);
                                        break;
                                    } catch (Exception e) {
                                        // 构造失败
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * <pre>
     * Object转化为对应对象,这个接口使用set和get方法及属性赋值方式完成转换
     * </pre>
     *
     * @param clazz
     * @param obj
     * @return
     */
    public static <T> T cast(Object obj, Class<?> clazz) {
        // Returns obj itself when it already is an instance of clazz, so no copy is made. A boxed
        // value aimed at a primitive class is never an instance of it, so Integer 5 with int.class
        // goes through the text "5" and gives 5.
        if (obj == null) {
            obj = null;
        } else if (!clazz.isAssignableFrom(obj.getClass())) {
            String obj1Str = String.valueOf(obj);

            // Scalar and enum targets, and any String source, are converted from String.valueOf
            // text: Integer 42 with Long.class gives 42L, and Double 2.5 with int.class gives 2.
            if (clazz.isPrimitive() || ClassUtils.isBasisType(clazz) || obj.getClass().equals(String.class) || clazz.isEnum()) {
                // 基础类型转换处理
                obj = ClassUtils.valueOf(obj1Str, clazz);
            } else {
                // Other targets get a new instance; each field getFields lists on the source,
                // inherited ones included, is copied to the same-named field of the target when
                // one exists. Null source values are skipped, so the new object's defaults stay,
                // and setValue casts each value to the target field's type, converting nested
                // objects recursively.
                Object temp = ClassUtils.createInstance(clazz);
                if (temp == null) {
                    obj = null;
                } else {
                    List<Field> fields = ClassUtils.getFields(obj.getClass());
                    if (fields != null && fields.size() > 0) {
                        for (Field field : fields) {
                            Object va = getValue(obj, field);
                            if (va != null) {
                                Field field1 = ClassUtils.getField(clazz, field.getName());
                                if (field1 != null) {
                                    // 字段存在
                                    ClassUtils.setValue(field1, temp, va);
                                }
                            }
                        }
                    }

                    obj = temp;
                }
            }
        }

        // The cast to T is unchecked, so a mismatched T only shows as a ClassCastException where
        // the result is used.
        return (T) obj;
    }

    /**
     * <pre>
     * 获取字段的值
     * </pre>
     *
     * @param entity
     * @param field
     * @return
     */
    public static Object getValue(Object entity, Field field) {
        // setAccessible lets private fields be read. A get method is looked up by getMethod on the
        // declaring class and its parents, with the field's type passed as parameter types; when
        // none is returned the field is read directly. Any failure is printed and gives null.
        Object resultObj = null;
        if (field != null && entity != null) {
            // 试图通过get方法获取
            field.setAccessible(true);
            Method method = getMethod(field.getDeclaringClass(), "get" + StringUtils.capitalize(field.getName()), field.getType());
            try {
                resultObj = method != null ? method.invoke(entity) : field.get(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultObj;
    }

    /**
     * <pre>
     * 获取字段的值，查询的是Map的key或实体的字段名
     * </pre>
     *
     * @param obj
     * @param fieldName
     * @return
     */
    public static Object getValue(Object obj, String fieldName) {
        // Null objects and blank names give null.
        if (obj == null || StringUtils.isBlankString(fieldName)) {
            return null;
        }

        // Map值
        if (obj instanceof Map<?, ?>) {
            // For maps the name is tried as a key first; a missing key or null value does not end
            // the search, which goes on to a declared field of that name on the map's own class.
            Map<?, ?> mapObj = Map.class.cast(obj);
            Object value = mapObj.get(fieldName);
            if (value != null) {
                return value;
            }
        }

        // 对象属性
        Class<?> clazz = obj.getClass();
        Object value = null;
        // Scalar objects such as String or Integer are not searched and give null.
        if (isBasisType(clazz)) {
            // 基础类型
            value = null;
        } else {
            // getField searches the class and its superclasses, so inherited and private fields
            // resolve.
            Field field = getField(clazz, fieldName);
            if (field != null) {
                value = getValue(obj, field);
            } else {
                value = null;
            }
        }

        return value;
    }

    /**
     * <pre>
     * 为实体字段赋值
     * </pre>
     *
     * @param field
     * @param entity
     * @param newValue
     */
    public static void setValue(Field field, Object entity, Object newValue) {
        // A missing field or target makes the call do nothing.
        if (field == null || entity == null) {
            return;
        }

        // A null for a primitive field is ignored and the old value stays, since Field.set with
        // null on a primitive field throws.
        if (newValue == null && field.getType().isPrimitive()) {
            return;
        }

        field.setAccessible(true);

        // The setter is searched on the entity's runtime class and its parents with the field's
        // exact type as parameter. Either route casts the value to the field's type first, so "42"
        // into an int field stores 42 and "abc" stores 0; failures are printed, not thrown.
        Method method = getMethod(entity.getClass(), "set" + StringUtils.capitalize(field.getName()), field.getType());
        try {
            if (method != null) {
                method.invoke(entity, new Object[]{ClassUtils.cast(newValue, field.getType())});
            } else {
                field.set(entity, ClassUtils.cast(newValue, field.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     * 调用实体类的方法
     * </pre>
     *
     * @param className
     * @param methodName
     * @param parametersType
     * @return
     */
    public static Object invoke(String className, String methodName, Class<?>[] parametersType, boolean isTackClazzAsMethodTarget) {
        try {
            // The class is loaded by name and getMethod finds a public method, inherited ones
            // included. The call always passes no arguments, so only parameterless methods
            // complete; any failure, including a missing class or method, is logged at debug level
            // and gives null.
            Class<?> tackClazz = Class.forName(className);
            Object tackClazzObj = tackClazz;
            if (tackClazzObj != null) {
                Method method = tackClazz.getMethod(methodName, parametersType);
                if (method != null) {
                    Object entity = tackClazzObj;
                    // When isTackClazzAsMethodTarget is true the Class object itself is the
                    // target, which suits static methods because Method.invoke ignores the target
                    // for them; otherwise a new instance comes from createInstance with no
                    // arguments.
                    if (!isTackClazzAsMethodTarget) {
                        // 创建方法处理对象
                        entity = ClassUtils.createInstance(tackClazz);
                    }
                    return method.invoke(entity, new Object[]{});
                }
            }
        } catch (Exception e) {
            Logger.debug("Invoke failure,Class name %s,Method name %s ,%s", className, methodName, e.getMessage());
        }

        return null;
    }

    /**
     * <pre>
     * 调用实体类的方法
     * </pre>
     *
     * @param entityObj
     * @param methodName
     * @param parametersType
     * @return
     */
    public static Object invoke(Object entityObj, String methodName, Class<?>[] parametersType) {
        // Looks up a public method of the entity's runtime class with the given parameter types
        // and calls it with no arguments; a null entity or any failure gives null, failures being
        // logged at debug level. cast(Object, DataType) reads an enum's ordinal this way.
        Object resultObj = null;
        if (entityObj != null) {
            try {
                Method method = entityObj.getClass().getMethod(methodName, parametersType);
                if (method != null) {
                    resultObj = method.invoke(entityObj, new Object[]{});
                }
            } catch (Exception e) {
                Logger.debug("Invoke failure,Class name %s,Method name %s ,%s", entityObj.getClass().getName(), methodName, e.getMessage());
            }
        }
        return resultObj;
    }

    /**
     * <pre>
     * 测试枚举值转换
     * </pre>
     *
     * @param args
     */
    public static void main(String[] args){
        // Converts "1" by numeric lookup, through a value field or the ordinal, and "Descending"
        // by constant name, then prints whether both yield the same SortDirection constant;
        // comparing with == works since each enum constant exists once.
        Object o1 = valueOf("1", SortDirection.class);
        Object o2 = valueOf("Descending", SortDirection.class);
        System.out.println(o1 == o2);
    }
}
