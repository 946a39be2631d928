/*
 * Filter base that answers false for every context and names each filter after its runtime class.
 */
package com.dornemex.tcp.filter;

import com.dornemex.tcp.Context;
import com.dornemex.tcp.Filter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbstractFilter implements Filter {

    protected final transient Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * @see com.dornemex.tcp.Filter#doFilter(com.dornemex.tcp.Context)
     */
    @Override
    public boolean doFilter(Context context) throws Exception {
        // Subclasses that do not override this return false for every context.
        return false;
    }

    /**
     * @see com.dornemex.tcp.Filter#getName()
     */
    @Override
    public String getName() {
        // Uses getClass(), so each subclass reports its own fully qualified class name.
        return getClass().getName();
    }

}
