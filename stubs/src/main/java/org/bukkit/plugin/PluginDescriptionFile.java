// Stand-in for the Bukkit API: a plug-in's plugin.yml (name, version, main class, authors, commands).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream stream) {
        // Nothing is checked here, while Bukkit's constructor throws InvalidDescriptionException
        // when name, version or main is missing.
        this.yaml = new Yaml().load(stream);
    }

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.yaml = Map.of("name", pluginName, "version", pluginVersion, "main", mainClass);
    }

    public String getName() { return (String) yaml.get("name"); }

    public String getVersion() { return String.valueOf(yaml.get("version")); }

    public String getMain() { return (String) yaml.get("main"); }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() {
        List<String> authors = new ArrayList<>();
        if (yaml.get("author") != null) {
            authors.add((String) yaml.get("author"));
        }
        authors.addAll((List<String>) yaml.getOrDefault("authors", List.of()));
        return authors;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) yaml.getOrDefault("commands", new LinkedHashMap<>());
    }
}
