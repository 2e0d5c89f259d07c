/*
 * One row of the link table between a master's server id and a specialization's server id.
 * Master.getMasterKinds reads these rows and Master.persist rewrites them.
 */
package ru.dalvetix.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Links a master to one of their specializations.
 */
@Table(name = "MasterToMasterKind")
public class MasterToMasterKind extends Model {

	@Column(name = "MasterId", index = true)
	public int master_id;

	@Column(name = "MasterKindId", index = true)
	public int master_kind_id;

	public MasterToMasterKind() {
	}

	public final void setMaster(Master master) {
		// Stores the server id, not the local row id.
		this.master_id = master.id;
	}

	public final void setMasterKind(MasterKind kind) {
		this.master_kind_id = kind.id;
	}
}
