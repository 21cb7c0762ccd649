package unnamed;

/**
 * The host handed to a DialogDismissListener.
 */
public interface DialogHost {
}
