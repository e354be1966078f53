package velrifen;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that refuses an insert that would make it longer than iMaxSize characters.
 */
public class FixedSizePlainDocument extends PlainDocument
{
  int iMaxSize;

  public FixedSizePlainDocument(int iMaxSize)
  {
    this.iMaxSize = iMaxSize;
  }

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
  {
    if (str != null && getLength() + str.length() > iMaxSize) return;
    super.insertString(offs, str, a);
  }
}
