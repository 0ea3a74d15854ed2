/*
 * Declares a ContainerActivity subclass with no members, so all behaviour is inherited.
 */
package com.dralania.student.activity;

import com.valravia.plugins.ContainerActivity;

public class SharePluginsActivity extends ContainerActivity {

}
