package com.obvefen.core.identity.data;

/**
 * Has fields only. Serialized by field name, it yields {"user": {"phone": phone}}, so renaming a
 * field changes the request body.
 */
public class SendCodeRequest
{
  private class User
  {

    private String phone;

    User(final String phone)
    {
        this.phone = phone;
    }
  }


  private User user;

  public SendCodeRequest(final String phone)
  {
    user = new User(phone);
  }
}
