/*
 * Filter that returns false for every context and has no other behaviour of its own.
 */
package com.dornemex.tcp.filter;

import com.dornemex.tcp.Context;

/**
 * 默认监控过滤器
 * 
 *
 */
public class DefaultFilter extends AbstractFilter {

    /**
     * @see com.dornemex.tcp.filter.AbstractFilter#doFilter(com.dornemex.tcp.Context)
     */
    @Override
    public boolean doFilter(Context context) throws Exception {
        return false;
    }

}
