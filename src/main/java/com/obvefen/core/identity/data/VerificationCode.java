package com.obvefen.core.identity.data;

/**
 * Has fields only. Serialized by field name, it yields {"verification": {"code": code}}, so
 * renaming a field changes the request body.
 */
public class VerificationCode
{
  public VerificationCode(final String code)
  {
    verification = new Code(code);
  }
    private Code verification;

  private class Code
  {

  	private String code;

    public Code(final String code)
    {
        this.code = code;
    }


  }

}
