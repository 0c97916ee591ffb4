package nl.nordetix.config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Class to get/set fields from/to a config file. The field needs to be public
 * for the class to read/write the value. The value of the field will be
 * replaced up config loading.
 *
 */
@Deprecated
public abstract class Configurable_v1 {

    /**
     * The {@link CustomConfig} that saves the config file.
     */
    private CustomConfig file;

    /**
     * The {@link FileConfiguration} to work with.
     */
    private FileConfiguration config;
    /**
     * The parent {@link JavaPlugin} this configuration is implemented with.
     */
    private JavaPlugin plugin;

    /**
     * The subclass of {@link nl.nordetix.config.Configurable_v1} this
     * configuration is implemented with.
     */
    private Class<? extends Configurable_v1> subClass;

    /**
     * Construct this {@link nl.nordetix.config.Configurable_v1} for
     * {@code plugin} and {@code clazz}.
     *
     * @param plugin the parent plugin
     * @param clazz the implementing class
     */
    public Configurable_v1(JavaPlugin plugin, Class<? extends Configurable_v1> clazz) {
        this.subClass = clazz;
        this.plugin = plugin;
    }

    /**
     * Create the file and {@link FileConfiguration} (if needed), variables (if
     * needed). Then saves variables (if needed).
     */
    public void load() {
        boolean save = false;
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }

            // One file per subclass, named after its simple name: a subclass Settings uses
            // Settings.yml in the plugin data folder. Two subclasses with the same simple name
            // share one file.
            file = new CustomConfig(new File(plugin.getDataFolder() + File.separator + subClass.getSimpleName() + ".yml"));
            // This call loads and caches the configuration before the file is created, so a
            // missing file gives an empty configuration. The '$' separator is set on that cached
            // instance, which is the one fetched below. A field name containing '$' is therefore
            // read as a nested path.
            file.getConfig().options().pathSeparator('$');
            file.saveDefaultConfig();
            config = file.getConfig();

            // Only fields declared by the subclass itself are read, private and static ones
            // included.
            for (Field field : subClass.getDeclaredFields()) {
                String name = field.getName();
                // A section field is bound to the live section, created empty if absent, and
                // always forces a save.
                if (field.getType() == ConfigurationSection.class) {
                    if (!config.contains(field.getName())) {
                        config.createSection(field.getName());
                    }
                    setField(field, config.get(name));
                    save = true;
                }
                // A missing key leaves the field's current value in place, and the save below
                // writes it as the default.
                if (config.contains(name)) {
                    setField(field, config.get(name));
                } else {
                    save = true;
                }
            }

            if (save) {
                save();
            }
        } catch (Exception e) {
            // Any exception stops the loop: fields already set keep their new values and nothing
            // is saved.
            e.printStackTrace();
        }
    }

    /**
     * Sets the field to the given value.
     *
     * @param field the field to set to
     * @param value the value to set it to
     */
    private void setField(Field field, Object value) {
        try {
            field.setAccessible(true);
            Class<?> type = field.getType();

            // Only fields declared exactly as List are converted element by element. The file must
            // hold a list; otherwise the cast throws and the field keeps its value.
            if (type == List.class) {
                Class<?> subType = Object.class;
                Type genericFieldType = field.getGenericType();
                if (genericFieldType instanceof ParameterizedType) {
                    ParameterizedType aType = (ParameterizedType) genericFieldType;
                    Type[] fieldArgTypes = aType.getActualTypeArguments();
                    // The last type argument decides the element type. A wildcard or nested
                    // generic type is not a Class, so the cast throws.
                    for (Type fieldArgType : fieldArgTypes) {
                        subType = (Class) fieldArgType;
                    }
                }
                List<Object> inputList = (List<Object>) value;
                List<Object> newList = new ArrayList<Object>();
                for (Object item : inputList) {
                    newList.add(deserializeObject(subType, item));
                }
                value = newList;
            }
            // Only fields declared exactly as HashMap are handled, and the stored value must be a
            // section; otherwise the cast throws and the field keeps its value.
            if (type == HashMap.class) {
                ConfigurationSection section = (ConfigurationSection) value;
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Only top-level keys are copied, so nested sections end up in the map as
                // ConfigurationSection values.
                Set<String> keys = section.getKeys(false);
                for (String key : keys) {
                    // Object.class matches neither branch below, so each value is stored as read.
                    map.put(key, deserializeObject(Object.class, section.get(key)));
                }
                value = map;
            }
            field.set(this, deserializeObject(type, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object deserializeObject(Class<?> type, Object input) {
        Object output = input;
        // StringSerializable types are rebuilt through their String constructor. Enums need the
        // exact constant name; otherwise valueOf throws and the field keeps its value.
        if (StringSerializable.class.isAssignableFrom(type)) {
            output = stringDeserialize((Class<StringSerializable>) type, input);
        } else if (type.isEnum()) {
            output = Enum.valueOf((Class<Enum>) type, (String) input);
        }
        return output;
    }

    private Object stringDeserialize(Class<StringSerializable> type, Object input) {
        try {
            // Needs a public constructor taking one String. Any failure is passed on, so setField
            // reports it and the field keeps its value.
            Constructor<StringSerializable> constructor = type.getConstructor(String.class);
            return constructor.newInstance(input);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns the object of the given field for saving through a string
     * serializing process.
     *
     * @param field the field to get
     */
    private Object getField(Field field) {
        try {
            field.setAccessible(true);
            Class<?> type = field.getType();

            if (type == List.class) {
                Class<?> subType = Object.class;
                Type genericFieldType = field.getGenericType();
                if (genericFieldType instanceof ParameterizedType) {
                    ParameterizedType aType = (ParameterizedType) genericFieldType;
                    Type[] fieldArgTypes = aType.getActualTypeArguments();
                    for (Type fieldArgType : fieldArgTypes) {
                        subType = (Class) fieldArgType;
                    }
                }
                // A null list throws here; getField then returns null, and setting null removes
                // the key.
                List<Object> inputList = (List<Object>) field.get(this);
                List<Object> newList = new ArrayList<Object>();
                for (Object item : inputList) {
                    newList.add(serializeObject(subType, item));
                }
                return newList;
            } else {
                return serializeObject(type, field.get(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object serializeObject(Class<?> type, Object input) {
        Object output = input;
        // A null StringSerializable or enum value throws, and inside a list that discards the
        // whole list.
        if (StringSerializable.class.isAssignableFrom(type)) {
            output = ((StringSerializable) input).serialize();
        } else if (type.isEnum()) {
            output = ((Enum) input).name();
        }
        return output;
    }

    /**
     * Set {@link FileConfiguration} to the fields. Then save the
     * {@link FileConfiguration} to the file.
     */
    public void save() {
        try {
            for (Field field : subClass.getDeclaredFields()) {
                // Only public fields are written, static ones included.
                if (Modifier.isPublic(field.getModifiers())) {
                    String name = field.getName();
                    field.setAccessible(true);

                    config.set(name, getField(field));
                }
            }
            // Keys without a matching field stay in the configuration and are written back.
            file.saveConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Class to save the configuration file.
     */
    public class CustomConfig {

        /**
         * The actual {@link File}.
         */
        private File configFile;

        /**
         * The {@link FileConfiguration} for working with the
         * {@link nl.nordetix.config.Configurable_v1.CustomConfig}.
         */
        private FileConfiguration fileConfiguration;

        /**
         * Constructor that accepts the file to create in memory.
         *
         * @param file the file to use
         */
        public CustomConfig(File file) {
            configFile = file;
        }

        /**
         * Reload the config from the file and set it to the
         * {@link nl.nordetix.config.Configurable_v1.CustomConfig#fileConfiguration}.
         */
        public void reloadConfig() {
            // Replaces the cached instance, so options set on the old one, such as the path
            // separator, are lost.
            fileConfiguration = YamlConfiguration.loadConfiguration(configFile);
        }

        /**
         * Return the {@link FileConfiguration}. If not present then reload it.
         *
         * @return the {@link FileConfiguration}.
         */
        public FileConfiguration getConfig() {
            if (fileConfiguration == null) {
                this.reloadConfig();
            }

            return fileConfiguration;
        }

        /**
         * Save the current {@link FileConfiguration} to file.
         */
        public void saveConfig() {
            // Does nothing until getConfig has loaded the configuration once.
            if (fileConfiguration == null || configFile == null) {
                return;
            } else {
                try {
                    getConfig().save(configFile);
                } catch (IOException ex) {
                    System.out.println("Could not save config to " + configFile);
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Create the file if it doesn't exists.
         */
        public void saveDefaultConfig() {
            try {
                // Creates an empty file only; the parent folder must already exist.
                if (!configFile.exists()) {
                    configFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
