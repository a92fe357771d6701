/*
 * Declares a class with no fields or methods.
 */
package linx.lib.model.checkin;

public class ItemModeloVeiculo {
}
