// Stand-in for the Blackboard Learn API (the host, not rebuilt; see the README): its settings and its
// records, read once per JVM from the properties file that the system property blackboard.data names
// and then kept in memory.
package blackboard.persist;

import blackboard.base.BbList;
import blackboard.data.BbObject;
import blackboard.data.content.Content;
import blackboard.data.course.Course;
import blackboard.data.course.CourseMembership;
import blackboard.data.user.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Predicate;

public final class StandIn {
    public static final String COURSE = "course";
    public static final String USER = "user";
    public static final String MEMBERSHIP = "membership";
    public static final String CONTENT = "content";
    public static final String COLUMN = "column";
    public static final String SCORE = "score";

    private static Properties settings;
    private static File folder;
    /**
     * Records live only in these in-memory maps for the JVM's lifetime, unlike the host, which
     * keeps them in its database.
     */
    private static final Map<String, Map<Id, BbObject>> tables = new HashMap<>();
    private static int lastNumber;

    private StandIn() {
    }

    public static String setting(String name) {
        return settings().getProperty(name);
    }

    private static synchronized Properties settings() {
        if (settings == null) {
            String path = System.getProperty("blackboard.data");
            if (path == null) {
                throw new IllegalStateException("The system property blackboard.data names no settings file");
            }
            File file = new File(path).getAbsoluteFile();
            Properties read = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                read.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + file, e);
            }
            folder = file.getParentFile();
            settings = read;
            seed();
        }
        return settings;
    }

    /** A file that a setting names, relative to the settings file's folder. */
    public static File file(String name) {
        File file = new File(setting(name));
        return file.isAbsolute() ? file : new File(folder, file.getPath());
    }

    private static void seed() {
        for (String key : settings.stringPropertyNames()) {
            String table = key.substring(0, Math.max(key.indexOf('.'), 0));
            String[] v = settings.getProperty(key).trim().split("\\s*,\\s*");
            BbObject record;
            switch (table) {
            case COURSE:
                record = new Course(v[0]);
                break;
            case USER:
                record = new User(v[0], v[1], v[2], v[3], v[4]);
                break;
            case MEMBERSHIP:
                record = new CourseMembership(id(v[0]), id(v[1]), (CourseMembership.Role) CourseMembership.Role
                        .fromFieldName(v[2], CourseMembership.Role.class));
                break;
            case "folder":
                Content contentFolder = new Content();
                contentFolder.setCourseId(id(v[0]));
                contentFolder.setTitle(v[1]);
                table = CONTENT;
                record = contentFolder;
                break;
            default:
                continue;
            }
            record.setId(id(key.substring(key.indexOf('.') + 1)));
            lastNumber = Math.max(lastNumber, record.getId().number);
            table(table).put(record.getId(), record);
        }
    }

    private static Id id(String external) {
        try {
            return new BbPersistenceManager().generateId(null, external);
        } catch (PersistenceException e) {
            throw new IllegalStateException("Seed: " + e.getMessage());
        }
    }

    private static synchronized Map<Id, BbObject> table(String name) {
        settings();
        return tables.computeIfAbsent(name, n -> new HashMap<>());
    }

    /** The next free number, as a new record's id. */
    public static synchronized Id newId() {
        settings();
        return new Id(++lastNumber);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends BbObject> T load(String table, Id id) throws KeyNotFoundException {
        BbObject record = table(table).get(id);
        if (record == null) {
            throw new KeyNotFoundException("No " + table + " " + id);
        }
        return (T) record.copy();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends BbObject> BbList<T> find(String table, Predicate<T> filter) {
        BbList<T> found = new BbList<>();
        for (BbObject record : table(table).values()) {
            if (filter.test((T) record)) {
                found.add((T) record.copy());
            }
        }
        return found;
    }

    public static <T extends BbObject> T findOne(String table, Predicate<T> filter) throws KeyNotFoundException {
        BbList<T> found = find(table, filter);
        if (found.isEmpty()) {
            throw new KeyNotFoundException("No such " + table);
        }
        return found.get(0);
    }

    /** Stores a copy of the record, giving a new record the next free number. */
    public static synchronized void store(String table, BbObject record) {
        if (record.getId() == null) {
            record.setId(newId());
        }
        table(table).put(record.getId(), record.copy());
    }

    public static synchronized void delete(String table, Id id) throws KeyNotFoundException {
        if (table(table).remove(id) == null) {
            throw new KeyNotFoundException("No " + table + " " + id);
        }
    }
}
