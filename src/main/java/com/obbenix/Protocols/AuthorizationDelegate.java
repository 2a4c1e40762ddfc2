/*
 * Callback interface with one method that receives a ProfileDto from completeLogin.
 */
package com.obbenix.Protocols;

import com.obbenix.ServerAPI.Dto.ProfileDto;

public interface AuthorizationDelegate {
    void completeLogin(ProfileDto dto);
}
