/*
 * Tree node type whose data is a SettingData and whose children are SettingItems.
 */
package app.settings.list;

import tree.TreeBuilder;

public final class SettingItem extends TreeBuilder<SettingData, SettingItem> {
}
