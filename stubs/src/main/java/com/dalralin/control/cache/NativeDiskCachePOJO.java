/* Stand-in for the Control Server's cached native disk: one file store of a CDP server's machine. */
package com.dalralin.control.cache;

import com.dalralin.backup.server.om.uuid.UUID;

import java.io.Serializable;

/** Usage of one disk (file store) of a CDP server, read by {@link NativeDiskCache}. */
public class NativeDiskCachePOJO implements Serializable {
	private static final long serialVersionUID = 1L;

	/** A disk is named by its CDP server and its drive (mount point). */
	public static class NativeDiskPK implements Serializable {
		private static final long serialVersionUID = 1L;
		protected UUID cdpId;
		protected String drive;

		public NativeDiskPK(UUID cdpId, String drive) {
			this.cdpId = cdpId;
			this.drive = drive;
		}

		public UUID getCdpId() {
			return cdpId;
		}

		public String getDrive() {
			return drive;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof NativeDiskPK))
				return false;
			NativeDiskPK k = (NativeDiskPK) o;
			return (cdpId == null ? k.cdpId == null : cdpId.equals(k.cdpId))
					&& (drive == null ? k.drive == null : drive.equals(k.drive));
		}

		@Override
		public int hashCode() {
			return (cdpId == null ? 0 : cdpId.hashCode()) * 31 + (drive == null ? 0 : drive.hashCode());
		}

		@Override
		public String toString() {
			return cdpId + ":" + drive;
		}
	}

	protected NativeDiskPK id;
	protected Long capacityBytes;
	protected Long freeBytes;
	protected Long availableBytes;
	protected Status status;

	public NativeDiskCachePOJO(NativeDiskPK id, long capacityBytes, long freeBytes, long availableBytes, Status status) {
		this.id = id;
		this.capacityBytes = capacityBytes;
		this.freeBytes = freeBytes;
		this.availableBytes = availableBytes;
		this.status = status;
	}

	public NativeDiskPK getId() {
		return id;
	}

	public UUID getCdpId() {
		return id.getCdpId();
	}

	public String getDrive() {
		return id.getDrive();
	}

	public Long getCapacityBytes() {
		return capacityBytes;
	}

	/** Unallocated bytes of the disk. */
	public Long getFreeBytes() {
		return freeBytes;
	}

	/** Bytes that the server may still write (free bytes less any reserve). */
	public Long getAvailableBytes() {
		return availableBytes;
	}

	public Long getUsageBytes() {
		return capacityBytes - freeBytes;
	}

	/** Used share of the capacity, from 0 to 1 (0 for an empty-capacity disk). */
	public Double getUsePercentage() {
		return capacityBytes > 0 ? (double) getUsageBytes() / capacityBytes : 0d;
	}

	public Status getStatus() {
		return status;
	}
}
