package cz.lannovia.common.auxdatalib.model;

/**
 * Value kinds a {@link cz.lannovia.common.auxdatalib.model.meta.VariableType} can name.
 */
public enum VarTypes {
    /** a {@code HashMap<String, String>} stored as a YAML map */
    MAP
}
