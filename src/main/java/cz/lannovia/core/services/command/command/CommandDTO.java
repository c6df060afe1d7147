/*
 * Carries one parsed call: the labels, raw and parsed arguments, and floating values fetched by
 * key with a fallback.
 */
package cz.lannovia.core.services.command.command;

import java.util.HashMap;
import java.util.List;

public record CommandDTO(String label, String subLabel, String[] args, List<?> parsedArgs, HashMap<String, Object> floatingArguments) {
    public <T> T floatingArguments(String key, T defaultValue) {
        return (T) floatingArguments.getOrDefault(key, defaultValue);
    }
}
