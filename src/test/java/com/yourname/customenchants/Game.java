package com.yourname.customenchants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;

import server.Console;
import server.StandInServer;

/** The plug-in on the stand-in server, driven by console lines as a user types them; a run answers what was printed. */
public class Game {

    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final Console console;
    private final Path config;

    /** Starts a server in the folder; given YAML is the plug-in's config.yml there, else the default is saved. */
    public Game(Path folder, String... configYaml) throws Exception {
        // The plug-in's own folder under plugins, where it reads config.yml.
        config = folder.resolve("plugins/CustomEnchants/config.yml");
        // Written before the console starts the server, so the plug-in reads this file at start
        // instead of saving its default.
        if (configYaml.length > 0) {
            writeConfig(configYaml);
        }
        console = new Console(folder.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
    }

    public String run(String... lines) {
        // Each run answers only what its own lines printed.
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    public LivingEntity entity(String name) {
        return ((StandInServer) Bukkit.getServer()).getLivingEntity(name);
    }

    public Path config() {
        return config;
    }

    public void writeConfig(String... yaml) throws IOException {
        // The folder may not exist yet when the first write comes before the server starts.
        Files.createDirectories(config.getParent());
        Files.writeString(config, String.join("\n", yaml));
    }
}
