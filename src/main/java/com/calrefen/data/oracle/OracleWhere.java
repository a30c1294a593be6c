/*
 * Builds Oracle date and datetime range conditions and adds them to the inherited condition
 * through and(). Both methods order the bounds, emit a lower bound, an upper bound or both joined
 * by " and ", and add nothing when both are null.
 */
package com.calrefen.data.oracle;

import com.calrefen.data.Where;
import com.calrefen.utils.DateUtils;

import java.util.Date;

/**
 * Oracle数据库查询对象.
 */
public class OracleWhere extends Where {
	@Override
	public void andDateRange(String name, Date begin, Date end) {
		StringBuffer where = new StringBuffer();
		// The swap happens only when both bounds are present and reversed, so begin 2 Mar with end
		// 1 Mar becomes 1 Mar to 2 Mar.
		if (begin != null && end != null && end.getTime() < begin.getTime()) {
			Date tempDate = begin;
			begin = end;
			end = tempDate;
		}
		if (begin != null) {
			where.append(String
					.format("{%s} >= to_date('%s','YYYY-MM-DD')", name,
							DateUtils.format(begin, "yyyy-MM-dd")));
		}
		// Only the day of end is kept and it is pinned to 23:59:59, so the whole last day is
		// inside the range.
		if (end != null) {
			if (where.length() > 0) {
				where.append(" and ");
			}
			where.append(String.format(
					"{%s} <= to_date('%s 23:59:59','YYYY-MM-DD HH24:MI:SS')",
					name, DateUtils.format(end, "yyyy-MM-dd")));
		}
		if (where.length() > 0) {
			and(where.toString());
		}
	}

	@Override
	public void andTimeRange(String name, Date begin, Date end) {
		StringBuffer where = new StringBuffer();
		if (begin != null && end != null && end.getTime() < begin.getTime()) {
			Date tempDate = begin;
			begin = end;
			end = tempDate;
		}
		if (begin != null) {
			where.append(String.format(
					"{%s} >= to_date('%s','YYYY-MM-DD HH24:MI:SS')", name,
					DateUtils.format(begin, "yyyy-MM-dd HH:mm:ss")));
		}
		// Here the full end time is kept, so the upper bound is exact to the second.
		if (end != null) {
			if (where.length() > 0) {
				where.append(" and ");
			}
			where.append(String.format(
					"{%s} <= to_date('%s','YYYY-MM-DD HH24:MI:SS')", name,
					DateUtils.format(end, "yyyy-MM-dd HH:mm:ss")));
		}
		if (where.length() > 0) {
			and(where.toString());
		}
	}
}
