package cz.lannovia.common.auxdatalib.model.meta;

import cz.lannovia.common.auxdatalib.model.VarTypes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value kind is not told by its Java type alone.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface VariableType {
    VarTypes value();
}
