/* Stand-in for the host client's LegacyHandlerMediator: the mediator of the legacy applications; the plug-in only uses its class name
 * as the id of the legacy perspective. */
package com.teamcenter.rac.aif;

public class LegacyHandlerMediator {
}
