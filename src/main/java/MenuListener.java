/**
 * Callbacks an ImageMenu makes on opening, on selection and on back.
 */
public interface MenuListener {
	public void onOpen(ImageMenu menu) throws Exception;
	public boolean isSelectable(int index);
	public void onSelect(ImageMenu menu, int index) throws Exception;
	public boolean onBack();
}
